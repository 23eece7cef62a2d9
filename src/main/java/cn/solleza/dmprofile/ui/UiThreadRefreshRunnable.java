package cn.solleza.dmprofile.ui;

/**
 * Rebuilds the profile tab's entries (e.g. after messages changed) on the main thread.
 */
public class UiThreadRefreshRunnable implements Runnable {
    private final ProfileFragment fragment;

    public UiThreadRefreshRunnable(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            fragment.buildProfileContent();
        }
    }
}
