package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.data.NoItemConfig;

import org.apache.commons.lang3.StringUtils;

/**
 * The empty follows/fans tip: opens its configured link, if any.
 */
public class EmptyViewClickListener implements View.OnClickListener {
    private final AttentionOrFansActivity activity;

    public EmptyViewClickListener(AttentionOrFansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so a config that arrives after the tip appeared is still used.
        NoItemConfig config = activity.getEmptyState();
        // With no config or an empty link, the tap does nothing.
        if (config != null && StringUtils.isNotEmpty(config.getLink())) {
            Navigator.getInstance().open(activity, config.getLink());
        }
    }
}
