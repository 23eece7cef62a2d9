package cn.solleza.projectfoundation.ui;

/** Reloads the web container's page on the main thread (JS bridge reload()). */
public class ReloadRunnable implements Runnable {
    private final CjjWebActivity activity;

    public ReloadRunnable(CjjWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted by the JS bridge so that the reload touches the views on the main thread.
        CjjWebActivity.reloadWebPage(activity);
    }
}
