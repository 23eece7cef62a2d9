package com.beldevel.activity;

import com.beldevel.ActivityStack;

class HomePassExitRunnable implements Runnable {

    final HomePassAct activity;

    HomePassExitRunnable(HomePassAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Exits through ActivityStack, which covers the whole app rather than only this activity.
        ActivityStack.getInstance().finishAll();
    }
}
