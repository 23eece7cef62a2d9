/*
 * Holds the single UpdateScheduler, built when this class first loads.
 */
package com.brivavia.android.controller;

class SchedulerHolder {
    public static final UpdateScheduler instance = new UpdateScheduler();
}
