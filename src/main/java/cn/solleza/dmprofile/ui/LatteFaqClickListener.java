package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * On the FAQ list: opens the Latte question set (fid "latte").
 */
public class LatteFaqClickListener implements View.OnClickListener {
    private final CommonQuestionActivity activity;

    public LatteFaqClickListener(CommonQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The fid is fixed in the link, not read from the tapped row.
        Navigator.getInstance().open(activity, "dmlife://faqDetail?fid=latte");
    }
}
