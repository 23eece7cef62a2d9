package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.model.bean.FaqItem;

/**
 * On a FAQ set: opens the page that answers the question.
 */
public class MoreQuestionClickListener implements View.OnClickListener {
    private final CommonQuestionDetailActivity activity;
    private final FaqItem question;

    public MoreQuestionClickListener(CommonQuestionDetailActivity activity, FaqItem question) {
        this.activity = activity;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        Navigator.getInstance().open(activity, question.getLink());
    }
}
