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
     * Closes the loan screens opened before this home.
     */
    @Override
    public void run() {
        ActivityStack.getInstance().exit(activity);
    }
}
