package cn.solleza.dmprofile.adapter;

import android.view.View;
import android.widget.LinearLayout;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;

import org.apache.commons.lang3.StringUtils;

/**
 * The praise button of a feed row (tag = position): asks a logged-out user to log in, ignores a
 * topic already praised, else praises it.
 */
public class PraiseClickListener implements View.OnClickListener {
    private final HomeAdapter adapter;

    public PraiseClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A null or empty uid means logged out. isGoBack=true returns here after login.
        if (StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            Navigator.getInstance().open(adapter.context, "dmlife://login?isGoBack=true");
            return;
        }
        // The tag must be the row position as an Integer.
        int position = (Integer) v.getTag();
        // Status 1 means already praised, so no second request is sent.
        if (adapter.items.get(position).getPraiseStatus() == 1) {
            return;
        }
        // The praise button must be a LinearLayout or this cast throws.
        adapter.postTopicRequest(position, (LinearLayout) v);
    }
}
