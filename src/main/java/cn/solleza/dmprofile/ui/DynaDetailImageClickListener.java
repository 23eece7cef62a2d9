package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;

import org.apache.commons.lang3.StringUtils;

/**
 * The praise button of the comment bar: asks a logged-out user to log in, ignores a topic already
 * praised (or not loaded yet), else praises it.
 */
public class DynaDetailImageClickListener implements View.OnClickListener {
    private final DynaDetailActivity activity;

    public DynaDetailImageClickListener(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            Navigator.getInstance().open(activity, "dmlife://login?isGoBack=true");
            return;
        }
        // topic is null until the detail loads. A praise status of 1 means already praised, and
        // this button never un-praises.
        if (activity.topic == null || activity.topic.getPraiseStatus() == 1) {
            return;
        }
        // Hands the same view to the shared praise listener.
        activity.praiseClickListener.onClick(v);
    }
}
