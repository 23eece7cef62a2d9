package cn.solleza.dmprofile.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of sending a comment or reply: the box is emptied and leaves reply mode, the keyboard
 * closes, the comment count grows and the comment tab reloads. A failure keeps the text.
 */
public class DynaDetailCommentCallback extends CjjHttpCallback<JSONObject> {
    private final DynaDetailActivity activity;

    public DynaDetailCommentCallback(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // Sending is enabled again here. After a failure the text is unchanged, so the text
        // watcher won't run to do it.
        activity.sendText.setEnabled(true);
    }

    @Override
    public void onResponse(JSONObject data) {
        activity.commentEdit.setText("");
        // Clearing the tag and restoring the hint leave reply mode, so the next send is a plain
        // comment.
        activity.commentEdit.setTag(null);
        activity.commentEdit.setHint(R.string.comment_hint);
        activity.commentEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.commentEdit.getWindowToken(), 0);
        }
        // The count is raised locally rather than fetched again; refreshCounts shows the new
        // value.
        activity.commentCount++;
        activity.refreshCounts();
        activity.commentFragment.refresh();
        ToastUtils.showShort(activity, activity.getString(R.string.comment_success));
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Without an ErrorResponse, the fixed "comment failed" text is shown, not the exception's
        // message.
        ToastUtils.showShort(activity, error == null ? activity.getString(R.string.comment_failed) : error.getMessage());
    }
}
