package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.dmprofile.ui.MyMessageActivity;

/**
 * A long-pressed system message: offers to delete it.
 */
public class SystemMessageLongClickListener implements View.OnLongClickListener {
    /**
     * The adapter's context must be a MyMessageActivity or the cast below throws
     * ClassCastException.
     */
    private final MessageAdapter adapter;
    private final int position;

    public SystemMessageLongClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        ((MyMessageActivity) adapter.context).showDeleteMenu(position);
        // Returning true consumes the long press, so the row's click does not also fire.
        return true;
    }
}
