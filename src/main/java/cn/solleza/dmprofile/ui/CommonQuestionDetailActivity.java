/*
 * Shows FAQ questions for the "fid" taken from the launching URI, grouped into a hot section and a
 * more section. onCreate sets the shared FAQ layout with an empty title and sends the request,
 * whose callback is built with this activity. renderQuestions reads the title, hotQuestions and
 * moreQuestions fields and builds the rows; nothing in this class calls it, so those fields must
 * be filled before it runs.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.model.bean.FaqItem;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CommonQuestionDetailActivity extends BaseActivity {

    String title;
    private String faqId;

    List<FaqItem> moreQuestions = new ArrayList<>();
    List<FaqItem> hotQuestions = new ArrayList<>();

    LoadingDialog loadingDialog;

    private View gapView;
    private TextView titleView;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            faqId = getIntent().getData().getQueryParameter("fid");
        }
        setContentViewWithTitle(R.layout.activity_common_question, R.layout.title_common, "");
        loadQuestions();
    }

    /**
     * Views are appended, never cleared, so each call adds its headers and rows after what the
     * container already holds.
     */
    final void renderQuestions() {
        gapView = findViewById(R.id.gap);
        // An empty or null title falls back to the generic FAQ string.
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.faq);
        }
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(title);
        contentLayout = (LinearLayout) findViewById(R.id.faqContent);

        // Hot questions get their own header, then one row each whose listener carries that
        // question.
        if (hotQuestions != null && !hotQuestions.isEmpty()) {
            View headerView = LayoutInflater.from(CommonQuestionDetailActivity.this).inflate(R.layout.header_feedback, contentLayout, false);
            ((TextView)headerView.findViewById(R.id.feedback_tip)).setText(getString(R.string.hot_question));
            contentLayout.addView(headerView);
            for (FaqItem question : hotQuestions) {
                View item = LayoutInflater.from(CommonQuestionDetailActivity.this).inflate(R.layout.layout_feedback_item, contentLayout, false);
                ((TextView)item.findViewById(R.id.itemTitle)).setText(question.getTitle());
                item.setOnClickListener(new HotQuestionClickListener(CommonQuestionDetailActivity.this, question));
                contentLayout.addView(item);
            }
        }

        // The gap and the "more" header depend on both lists: hot and more non-empty hides the gap
        // and adds the header; only more non-empty shows the gap with no header; more empty leaves
        // the gap as the layout set it.
        if (moreQuestions != null && !moreQuestions.isEmpty()) {
            if (hotQuestions !=null && !hotQuestions.isEmpty()) {
                gapView.setVisibility(View.GONE);
                View headerView = LayoutInflater.from(CommonQuestionDetailActivity.this).inflate(R.layout.header_feedback, contentLayout, false);
                ((TextView)headerView.findViewById(R.id.feedback_tip)).setText(getString(R.string.more_question));
                contentLayout.addView(headerView);
            }else {
                gapView.setVisibility(View.VISIBLE);
            }
        }
        // More questions follow any hot section, each row carrying its own question to its
        // listener.
        if (moreQuestions != null && !moreQuestions.isEmpty()) {
            for (FaqItem question : moreQuestions) {
                View item = LayoutInflater.from(CommonQuestionDetailActivity.this).inflate(R.layout.layout_feedback_item, contentLayout, false);
                ((TextView)item.findViewById(R.id.itemTitle)).setText(question.getTitle());
                item.setOnClickListener(new MoreQuestionClickListener(CommonQuestionDetailActivity.this, question));
                contentLayout.addView(item);
            }
        }
    }

    private void loadQuestions() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        // The dialog is shown before the request and is not dismissed in this class.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        // faqId is sent only when the URI gave a non-empty fid; faqTitle is always sent.
        if (StringUtils.isNotEmpty(faqId)) {
            params.put("faqId", faqId);
        }
        params.put("faqTitle", getString(R.string.faq_title_latte));
        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.FAQ_URL, params, new QuestionDetailRequestCallback(this));
    }
}
