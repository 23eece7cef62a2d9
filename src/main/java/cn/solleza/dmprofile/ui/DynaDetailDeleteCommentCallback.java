package cn.solleza.dmprofile.ui;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of deleting the comment at index: the row leaves the list, the topic's comment count
 * drops and the tab reloads from page 1. A failure says so.
 */
public class DynaDetailDeleteCommentCallback extends CjjHttpCallback<JSONObject> {
    private final DynaDetailCommentFragment fragment;
    private final int index;

    public DynaDetailDeleteCommentCallback(DynaDetailCommentFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onResponse(JSONObject data) {
        // If the answer arrives after the fragment is detached, nothing changes, not even the
        // count.
        if (fragment.getActivity() == null) {
            return;
        }
        ToastUtils.showShort(fragment.getActivity(), fragment.getString(R.string.delete_success));
        // The bound check keeps remove from throwing if the list has shrunk since the request. The
        // reload below refills it anyway.
        if (index < fragment.comments.size()) {
            fragment.comments.remove(index);
            fragment.commentAdapter.notifyDataSetChanged();
        }
        // The topic's count drops only when the host is DynaDetailActivity.
        if (fragment.getActivity() instanceof DynaDetailActivity) {
            ((DynaDetailActivity) fragment.getActivity()).decrementCommentCount();
        }
        // Passes true, where the pull-up listener passes false.
        DynaDetailCommentFragment.access$3400(fragment, true);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Always the fixed "delete failed" text; the server's message is not shown.
        if (fragment.getActivity() != null) {
            ToastUtils.showShort(fragment.getActivity(), fragment.getString(R.string.delete_failed));
        }
    }
}
