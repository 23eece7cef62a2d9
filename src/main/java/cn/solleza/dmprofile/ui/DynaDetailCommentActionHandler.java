package cn.solleza.dmprofile.ui;

import java.util.List;

import cn.solleza.projectfoundation.model.entity.TopicComment;

/**
 * What the comment rows ask of the comment tab: delete a comment, reply to one in the topic
 * screen's comment box, or report a comment's praise toggled.
 */
public class DynaDetailCommentActionHandler implements DynaDetailCommentFragment.OnCommentActionListener {
    private final DynaDetailCommentFragment fragment;

    public DynaDetailCommentActionHandler(DynaDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDelete(int position) {
        // Takes the same delete path as "Delete" in the action sheet.
        DynaDetailCommentFragment.access$3300(fragment, position);
    }

    @Override
    public void onReply(int position, List<TopicComment> comments) {
        // A detached fragment has a null activity and fails instanceof, so the reply is then
        // dropped silently.
        if (fragment.getActivity() instanceof DynaDetailActivity) {
            ((DynaDetailActivity) fragment.getActivity()).showReplyHint(position, comments);
        }
    }

    @Override
    public void onAction(boolean praised) {
        // The row already shows the new praise state and count; the tab has nothing else to show.
    }
}
