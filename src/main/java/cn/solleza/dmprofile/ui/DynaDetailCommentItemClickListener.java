package cn.solleza.dmprofile.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.dialog.OptionMenu;
import cn.solleza.projectfoundation.manager.UserSession;

/**
 * A comment row: the user's own comment offers "delete"; anyone else's starts a reply to it in
 * the topic screen's comment box.
 */
public class DynaDetailCommentItemClickListener implements AdapterView.OnItemClickListener {
    private final DynaDetailCommentFragment fragment;

    public DynaDetailCommentItemClickListener(DynaDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header views. Example: with 1 header, position 3 is comment
        // index 2.
        int index = position - fragment.listView.getRefreshableView().getHeaderViewsCount();
        // Taps on headers or past the last comment are ignored.
        if (index < 0 || index >= fragment.comments.size()) {
            return;
        }
        String uid = UserSession.getInstance().getUid();
        // A logged-out user has a null uid, so every row starts a reply.
        if (uid != null && uid.equals(fragment.comments.get(index).getUid())) {
            OptionMenu menu = new OptionMenu(fragment.getActivity());
            menu.setTitle(R.string.delete);
            menu.setPosition(index);
            menu.setClickListener(fragment.actionClickListener);
            menu.show();
        } else {
            // A new handler is made for each tap; it only forwards the reply to the activity.
            new DynaDetailCommentActionHandler(fragment).onReply(index, fragment.comments);
        }
    }
}
