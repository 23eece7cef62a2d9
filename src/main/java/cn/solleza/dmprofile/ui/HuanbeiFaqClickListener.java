package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * On the FAQ list: opens the Huanbei question set (fid "huanbei").
 */
public class HuanbeiFaqClickListener implements View.OnClickListener {
    private final CommonQuestionActivity activity;

    public HuanbeiFaqClickListener(CommonQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The fid is fixed in the link, not read from the tapped row.
        Navigator.getInstance().open(activity, "dmlife://faqDetail?fid=huanbei");
    }
}
