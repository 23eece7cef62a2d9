package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.feedback.FeedbackItem;

/**
 * On the feedback categories: opens the form of the tapped category (the row's tag).
 */
public class FeedbackClickListener implements View.OnClickListener {
    private final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        // FeedbackContentCallback sets each row's tag to its item. Any other tag type throws
        // ClassCastException.
        extras.putSerializable("feedbackItem", (FeedbackItem) v.getTag());
        Navigator.getInstance().open(activity, "dmlife://feedbackDetail", extras);
    }
}
