package com.beldevel.activity;

import com.beldevel.other.ActManager;

class HomePassExitRunnable implements Runnable {

    final HomePassAct activity;

    HomePassExitRunnable(HomePassAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Exits through ActManager, which covers the whole app rather than only this activity.
        ActManager.getInstance().exit();
    }
}
