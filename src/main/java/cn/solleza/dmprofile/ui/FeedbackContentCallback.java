package cn.solleza.dmprofile.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.feedback.FeedbackItem;

import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Answer of the feedback categories: one row per category, tapping it opens its form.
 */
public class FeedbackContentCallback extends CjjHttpCallback<List<FeedbackItem>> {
    private final FeedbackActivity activity;

    public FeedbackContentCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onResponse(List<FeedbackItem> items) {
        // Cleared first so a repeated load replaces the rows instead of adding a second set.
        activity.feedbackContent.removeAllViews();
        for (FeedbackItem item : items) {
            // Inflated against the parent but not attached, so the layout params apply. addView
            // attaches the row.
            View row = LayoutInflater.from(activity).inflate(R.layout.layout_feedback_item, activity.feedbackContent, false);
            ((TextView) row.findViewById(R.id.itemTitle)).setText(item.getName());
            // The tag carries the item to the one shared click listener.
            row.setTag(item);
            row.setOnClickListener(activity.clickListener);
            activity.feedbackContent.addView(row);
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        activity.findViewById(R.id.error_relative).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.error_text)).setText(error.getMessage());
    }
}
