package cn.solleza.dmprofile.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * On the about page: opens the team (团队介绍) in the web container.
 */
public class TeamInfoClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    public TeamInfoClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.getInstance().open(activity, "dmlife://wm?relativeUrl=" + Uri.encode("/h5/about/teamInfo"));
    }
}
