package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * A feed row or its comment button (tag = position): opens the topic's detail.
 */
public class CommentClickListener implements View.OnClickListener {
    private final HomeAdapter adapter;

    public CommentClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the row position. It goes into the link too: row 3 gives "&position=3".
        int position = (Integer) v.getTag();
        Navigator.getInstance().open(adapter.context, "dmlife://dynaDetail?tid="
                + adapter.items.get(position).getTopicId() + "&position=" + position);
    }
}
