package com.beldevel.activity;

import com.beldevel.ActivityStack;

class HomePassExitRunnable implements Runnable {

    final HomePassAct activity;

    HomePassExitRunnable(HomePassAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Closes the loan screens opened before this home.
        ActivityStack.getInstance().exit(activity);
    }
}
