package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.view.View;

import cn.solleza.dmlogin.ui.UserProfileActivity;

/**
 * The profile tab's header, logged in: opens the user's profile (avatar, nick, signature, bound
 * accounts, log out).
 */
public class UserInfoClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    public UserInfoClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), UserProfileActivity.class));
    }
}
