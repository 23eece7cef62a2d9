package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.dmprofile.ui.MyMessageActivity;

/**
 * A tapped comment message: shows its menu (reply, see details, report).
 */
public class CommentMessageClickListener implements View.OnClickListener {
    private final MessageAdapter adapter;
    private final int position;

    public CommentMessageClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * The adapter's context must be a MyMessageActivity, or the cast fails.
     */
    @Override
    public void onClick(View v) {
        ((MyMessageActivity) adapter.context).showMessageMenu(position);
    }
}
