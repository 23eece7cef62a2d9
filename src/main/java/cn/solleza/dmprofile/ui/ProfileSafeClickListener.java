package cn.solleza.dmprofile.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * The profile tab's privacy footer: opens the privacy protection page in the web container.
 */
public class ProfileSafeClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    public ProfileSafeClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://wm?relativeUrl=" + Uri.encode("/h5/about/privacy"));
    }
}
