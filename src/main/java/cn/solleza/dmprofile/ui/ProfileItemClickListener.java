package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.view.View;

import cn.solleza.dmprofile.model.ProfileItem;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;

import org.apache.commons.lang3.StringUtils;

/**
 * An entry of the profile tab: asks a logged-out user to log in when the entry needs a user;
 * else opens its link, or its screen when it has no link.
 */
public class ProfileItemClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;
    private final ProfileItem item;

    public ProfileItemClickListener(ProfileFragment fragment, ProfileItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.isNeedLogin() && StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            Navigator.getInstance().open(fragment.getActivity(), "dmlife://login?isGoBack=true");
        } else if (StringUtils.isNotEmpty(item.getLink())) {
            Navigator.getInstance().open(fragment.getActivity(), item.getLink());
        } else if (StringUtils.isNotEmpty(item.getScreen())) {
            fragment.startActivity(new Intent().setClassName(fragment.getActivity(), item.getScreen()));
        }
    }
}
