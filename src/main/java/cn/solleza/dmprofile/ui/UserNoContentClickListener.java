package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.data.NoItemConfig;

import org.apache.commons.lang3.StringUtils;

/**
 * The empty-feed text of a homepage: opens the link of the configured empty tip, if any.
 */
public class UserNoContentClickListener implements View.OnClickListener {
    private final UserActivity activity;

    public UserNoContentClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NoItemConfig config = activity.getNoItemConfig();
        if (config != null && StringUtils.isNotEmpty(config.getLink())) {
            Navigator.getInstance().open(activity, config.getLink());
        }
    }
}
