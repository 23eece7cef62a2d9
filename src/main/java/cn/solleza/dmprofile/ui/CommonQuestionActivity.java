/*
 * Builds a FAQ index of two rows, each inflated from the same item layout into the faqContent
 * container, titled from a string resource and sent to its own click listener.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.ui.BaseActivity;

public class CommonQuestionActivity extends BaseActivity {

    private View gapView;
    private LinearLayout faqContainer;

    private View.OnClickListener latteFaqClickListener = new LatteFaqClickListener(this);

    private View.OnClickListener huanbeiFaqClickListener = new HuanbeiFaqClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_common_question, R.layout.title_common, R.string.faq);
        initViews();
    }

    private void initViews() {
        gapView = findViewById(R.id.gap);
        // The gap above the rows is shown here because this screen has no section header before
        // them.
        gapView.setVisibility(View.VISIBLE);
        faqContainer = (LinearLayout) findViewById(R.id.faqContent);
        // latte faq
        View latteFaq = LayoutInflater.from(CommonQuestionActivity.this).inflate(R.layout.layout_feedback_item, faqContainer, false);
        ((TextView)latteFaq.findViewById(R.id.itemTitle)).setText(getString(R.string.latte_faq));
        latteFaq.setOnClickListener(latteFaqClickListener);
        // Rows appear in the order they are added, so the first entry stays above the second.
        faqContainer.addView(latteFaq);
        // huanbei faq
        View huanbeiFaq = LayoutInflater.from(CommonQuestionActivity.this).inflate(R.layout.layout_feedback_item, faqContainer, false);
        ((TextView)huanbeiFaq.findViewById(R.id.itemTitle)).setText(getString(R.string.huanbei_faq));
        huanbeiFaq.setOnClickListener(huanbeiFaqClickListener);
        faqContainer.addView(huanbeiFaq);

    }
}
