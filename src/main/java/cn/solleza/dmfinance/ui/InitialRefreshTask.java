package cn.solleza.dmfinance.ui;

/** Loads the fund topics once the screen is laid out, showing the pull indicator. */
class InitialRefreshTask implements Runnable {
    private final FundTopicsActivity activity;

    InitialRefreshTask(FundTopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The indicator is shown first, so the load's completion has one to end.
        activity.scrollView.setRefreshing(true);
        activity.loadTopics();
    }
}
