package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;

import org.apache.commons.lang3.StringUtils;

/**
 * The comment box gaining focus: a logged-out user is asked to log in instead; otherwise the words
 * left and the "sync to homepage" choice show while the box is being edited.
 */
public class DynaDetailCommentFocusListener implements View.OnFocusChangeListener {
    private final DynaDetailActivity activity;

    public DynaDetailCommentFocusListener(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is checked. clearFocus calls this listener again with hasFocus false,
        // which hides the counter and the sync row.
        if (hasFocus && StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            v.clearFocus();
            Navigator.getInstance().open(activity, "dmlife://login?isGoBack=true");
            return;
        }
        // The words left and the sync choice show only while the box has focus.
        activity.leftWordsText.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        activity.synchronizeLayout.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
