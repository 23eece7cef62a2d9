package cn.solleza.dmprofile.adapter;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * The avatar or nick of a feed row (tag = position): opens the author's homepage, unless the
 * feed is that author's homepage already.
 */
public class UserClickListener implements View.OnClickListener {
    private final HomeAdapter adapter;

    public UserClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String uid = adapter.items.get((Integer) v.getTag()).getUid();
        // On the user's own homepage, tapping their own avatar does nothing. A null uid skips this
        // check and opens "uid=null".
        if (adapter.isMine && uid != null && uid.equals(adapter.currentUserId)) {
            return;
        }
        Navigator.getInstance().open(adapter.context, "dmlife://user?uid=" + uid);
    }
}
