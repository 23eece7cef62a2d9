package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * The profile tab's header, logged out: opens the login page, which comes back to the tab.
 */
public class LoginClickListener2 implements View.OnClickListener {
    private final ProfileFragment fragment;

    public LoginClickListener2(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Opened from the fragment's host activity. isGoBack=true returns to the tab after login.
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://login?isGoBack=true");
    }
}
