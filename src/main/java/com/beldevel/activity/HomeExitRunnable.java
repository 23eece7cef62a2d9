package com.beldevel.activity;

import com.beldevel.ActivityStack;

/**
 * 退出监听
 */
class HomeExitRunnable implements Runnable {

    final HomeAct activity;

    HomeExitRunnable(HomeAct activity) {
        this.activity = activity;
    }

    /**
     * Exits through ActivityStack, which covers the whole app rather than only this activity.
     */
    @Override
    public void run() {
        ActivityStack.getInstance().finishAll();
    }
}
