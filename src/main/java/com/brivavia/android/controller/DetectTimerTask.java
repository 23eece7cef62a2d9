/*
 * A timer task bound at construction to the FingerprintDetectService it was created for.
 */
package com.brivavia.android.controller;

import java.util.TimerTask;

class DetectTimerTask extends TimerTask {

    final FingerprintDetectService service;

    DetectTimerTask(FingerprintDetectService service) {
        this.service = service;
    }

    @Override
    public void run() {

    }
}
