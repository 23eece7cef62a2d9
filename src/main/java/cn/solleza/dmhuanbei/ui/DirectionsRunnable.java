package cn.solleza.dmhuanbei.ui;

/**
 * Shows the loan tab's introduction pages, if the tab is still on screen.
 */
class DirectionsRunnable implements Runnable {
    final HuanbeiContainerFragment fragment;

    DirectionsRunnable(HuanbeiContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // This runs later, and the fragment may have been detached by then. In that case nothing
        // is shown.
        if (fragment.isAdded()) {
            fragment.showDirections();
        }
    }
}
