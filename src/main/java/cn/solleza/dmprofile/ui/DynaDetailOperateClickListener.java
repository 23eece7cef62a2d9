package cn.solleza.dmprofile.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.solleza.dmprofile.R;

/**
 * The comment button under the topic: starts a new comment on the topic (not a reply) in the
 * comment box and opens the keyboard.
 */
public class DynaDetailOperateClickListener implements View.OnClickListener {
    private final DynaDetailActivity activity;

    public DynaDetailOperateClickListener(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clearing the tag and resetting the hint make the next send a comment on the topic, not a
        // reply.
        activity.commentEdit.setTag(null);
        activity.commentEdit.setHint(R.string.comment_hint);
        // Focus comes first so the keyboard opens for this box. Gaining focus also runs the focus
        // listener, which sends a logged-out user to log in.
        activity.commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(activity.commentEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
