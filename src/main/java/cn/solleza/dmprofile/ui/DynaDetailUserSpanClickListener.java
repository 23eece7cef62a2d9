package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * A user named in the topic's text (@nick): opens that user's link (dmlife://user?uid=...).
 */
public class DynaDetailUserSpanClickListener implements View.OnClickListener {
    private final DynaDetailActivity activity;
    private final String userLink;
    private final String userName;

    public DynaDetailUserSpanClickListener(DynaDetailActivity activity, String userLink, String userName) {
        this.activity = activity;
        this.userLink = userLink;
        this.userName = userName;
    }

    @Override
    public void onClick(View v) {
        Navigator.getInstance().open(activity, userLink);
    }
}
