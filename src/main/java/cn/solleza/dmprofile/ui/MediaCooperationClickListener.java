package cn.solleza.dmprofile.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * On the about page: opens media cooperation (媒体合作) in the web container.
 */
public class MediaCooperationClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    public MediaCooperationClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Encoded so the slashes travel inside one relativeUrl value, e.g.
        // %2Fh5%2Fabout%2FmediaCooperation.
        Navigator.getInstance().open(activity, "dmlife://wm?relativeUrl=" + Uri.encode("/h5/about/mediaCooperation"));
    }
}
