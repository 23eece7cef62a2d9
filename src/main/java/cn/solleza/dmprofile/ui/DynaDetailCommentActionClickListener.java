package cn.solleza.dmprofile.ui;

import android.view.View;

/**
 * "Delete" in a comment's action sheet (tag = the comment's index): deletes the comment.
 */
public class DynaDetailCommentActionClickListener implements View.OnClickListener {
    private final DynaDetailCommentFragment fragment;

    public DynaDetailCommentActionClickListener(DynaDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold the comment's index as an Integer. An unset tag throws when it is
        // unboxed.
        DynaDetailCommentFragment.access$3300(fragment, (Integer) v.getTag());
    }
}
