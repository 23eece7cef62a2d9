package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.manager.UserSession;

import commutils.ToastUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * "Send": asks a logged-out user to log in; else sends the comment box's text as a comment on the
 * topic, or as a reply to the comment whose id the box holds in its tag.
 */
public class DynaDetailSendClickListener implements View.OnClickListener {
    private final DynaDetailActivity activity;

    public DynaDetailSendClickListener(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null or empty uid means logged out. isGoBack=true returns here after login.
        if (StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            Navigator.getInstance().open(activity, "dmlife://login?isGoBack=true");
            return;
        }
        // Trimmed, so text of only spaces counts as empty and is not sent.
        String content = activity.commentEdit.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.showShort(activity, activity.getString(R.string.comment_empty));
            return;
        }
        // Uses the same limit as DynaDetailCommentTextWatcher, so the watcher and send agree on
        // the maximum.
        if (content.length() > DynaDetailCommentTextWatcher.MAX_COMMENT_LENGTH) {
            ToastUtils.showShort(activity, activity.getString(R.string.comment_too_long));
            return;
        }
        // Disabled before sending to stop a double send.
        activity.sendText.setEnabled(false);
        // A null tag means a comment on the topic. A tag that is not a Long throws
        // ClassCastException.
        DynaDetailActivity.access$6400(activity, content, (Long) activity.commentEdit.getTag());
    }
}
