/*
 * Builds the fund topics page inside a pull-to-refresh scroll view. onCreate sets up the view and
 * posts InitialRefreshTask to run 300 ms later, and each refresh goes through loadTopics to
 * FundTopicsCallback. renderTopics rebuilds the whole content column from a FundTopicsData result
 * in a fixed order: an optional banner carousel, a rank entry, an optional hot-topic group, an
 * optional top-fund group and a closing risk reminder. Row clicks are handed to small listener
 * classes built with this activity and the row's item. The EventBus registration, held until
 * onDestroy, lets a CloseEvent2 of type "1" finish the screen.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solleza.foundation.customview.AutoScrollViewPager;
import cn.solleza.foundation.customview.CirclePageIndicator;

import cn.solleza.foundation.network.HttpUtil;
import com.beldevel.ui.adapter.BannerAdapter;
import cn.solleza.projectfoundation.data.model.FundProduct;
import cn.solleza.projectfoundation.model.bean.FundTopicItem;
import cn.solleza.projectfoundation.model.bean.FundTopicsData;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FundTopicsActivity extends BaseActivity {
    private String fundType;
    PullToRefreshScrollView scrollView;
    private LinearLayout contentLayout;

    /**
     * This is built in a field initializer, so it exists before initViews attaches it to the
     * scroll view.
     */
    private final PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new FundTopicsRefreshListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_fund_tops, R.layout.title_common, R.string.fund_products);
        if (getIntent().getData() != null) {
            this.fundType = getIntent().getData().getQueryParameter("fundttType");
        }

        initViews();

        // The task is posted on the view's message queue with a 300 ms delay rather than run
        // inline, so it only runs after onCreate has returned.
        scrollView.postDelayed(new InitialRefreshTask(this), 300);
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Only a pull from the top of the scroll view triggers the refresh listener.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setPullToRefreshOverScrollEnabled(false);
        scrollView.setOnRefreshListener(refreshListener);
        contentLayout = (LinearLayout) findViewById(R.id.contentView);
    }

    final void loadTopics() {
        Map<String, String> params = new HashMap<String, String>();
        // Only the common parameters are sent; unlike the other screens, no session, uid or token
        // values are added.
        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.FUND_TOPICS, params, new FundTopicsCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CloseEvent2 closeEvent2) {
        // Unlike the topic detail screen, the type is compared ignoring case.
        if ("1".equalsIgnoreCase(closeEvent2.type)) {
            finish();
        }
    }



    void renderTopics(FundTopicsData result) {
        // Every render starts from an empty column, so a refresh replaces the previous content
        // instead of appending to it.
        contentLayout.removeAllViews();

        if (result.getBanners() != null && !result.getBanners().isEmpty()) {
            // Passing false inflates with the container's layout params but does not attach the
            // view. The addView call below does the attaching.
            View headerView = LayoutInflater.from(this).inflate(R.layout.layout_finance_banner, contentLayout, false);
            AutoScrollViewPager viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.viewPager);
            CirclePageIndicator indicator = (CirclePageIndicator) headerView.findViewById(R.id.pageIndicator);
            contentLayout.addView(headerView);

            viewPager.setAdapter(new BannerAdapter(this, result.getBanners(), null, false));
            // The pager starts far from position 0, at the banner count times 100. For example, 3
            // banners start at item 300, a multiple of 3, so position modulo the count is 0.
            viewPager.setCurrentItem(result.getBanners().size() * 100);
            // The indicator is wired only for two or more banners; a single banner hides it.
            if (result.getBanners().size() > 1) {
                indicator.setCount(result.getBanners().size());
                indicator.setViewPager(viewPager);
            } else {
                indicator.setVisibility(View.GONE);
            }
            viewPager.startAutoScroll();
        }

        // The rank entry is always added, even when every list in the result is null or empty.
        View rankLayout = LayoutInflater.from(this).inflate(R.layout.layout_fund_rank, contentLayout, false);
        rankLayout.setOnClickListener(new FundRankClickListener(this));
        contentLayout.addView(rankLayout);

        // The group header and its rows appear only when hotTopics is non-null and non-empty. The
        // header title comes from getHotTopicTitle.
        if (result.getHotTopics() != null && !result.getHotTopics().isEmpty()) {
            View headView = LayoutInflater.from(this).inflate(R.layout.layout_fund_rank_group, contentLayout, false);
            ((ImageView) headView.findViewById(R.id.fund_rank_group_img)).setImageResource(R.drawable.ic_hot_topic);
            ((TextView) headView.findViewById(R.id.fund_rank_group_title)).setText(result.getHotTopicTitle());
            contentLayout.addView(headView);

            for (FundTopicItem rankItem : result.getHotTopics()) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.layout_fund_topic_item, contentLayout, false);
                ((TextView) itemView.findViewById(R.id.topicName)).setText(rankItem.getTopicName());
                ((TextView) itemView.findViewById(R.id.topicDesc)).setText(rankItem.getTopicDesc());
                ((TextView) itemView.findViewById(R.id.productName)).setText(rankItem.getProductName());
                ((TextView) itemView.findViewById(R.id.productDesc)).setText(rankItem.getProductDesc());
                TextView syl = (TextView) itemView.findViewById(R.id.productSyl);
                syl.setText(rankItem.getYield());
                // Yield colouring removes every "%" and parses the rest. For example, "-1.5%"
                // parses to -1.5 and turns green, while "3.2%" keeps the layout's colour. A null
                // or unparseable yield throws inside the try (null fails on replace), and the
                // catch turns the text grey.
                try {
                    double value = Double.parseDouble(rankItem.getYield().replace("%", ""));
                    if (value < 0)
                        syl.setTextColor(getResources().getColor(R.color.app_green));
                } catch (Exception e) {
                    syl.setTextColor(getResources().getColor(R.color.app_grey));
                }
                ((TextView) itemView.findViewById(R.id.productSylDesc)).setText(rankItem.getYieldDesc());
                // Each topic row has two separate click targets: the product frame and the topic
                // frame, each with its own listener holding the same item.
                itemView.findViewById(R.id.productFrame).setOnClickListener(new TopicProductClickListener(this, rankItem));
                itemView.findViewById(R.id.topicFrame).setOnClickListener(new TopicFrameClickListener(this, rankItem));
                contentLayout.addView(itemView);
            }
        }

        if (result.getTopFunds() != null && !result.getTopFunds().isEmpty()) {
            View headView = LayoutInflater.from(this).inflate(R.layout.layout_fund_rank_group, contentLayout, false);
            ((ImageView) headView.findViewById(R.id.fund_rank_group_img)).setImageResource(R.drawable.ic_top_fund);
            ((TextView) headView.findViewById(R.id.fund_rank_group_title)).setText(result.getTopFundTitle());
            contentLayout.addView(headView);

            // Top funds use the favourite-item layout, and the whole row view is the click target.
            for (FundProduct rankItem : result.getTopFunds()) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.layout_finance_item_favorite_item, contentLayout, false);
                ((TextView) itemView.findViewById(R.id.finance_item_favorite_product_name)).setText(rankItem.getProductName());
                ((TextView) itemView.findViewById(R.id.finance_item_favorite_product_desc)).setText(rankItem.getProductDesc());
                TextView syl = ((TextView) itemView.findViewById(R.id.finance_item_favorite_product_syl));
                syl.setText(rankItem.getYield());
                // Same colouring rule as the hot-topic rows: negative is green, unparseable or
                // null is grey, and anything else keeps the default colour.
                try {
                    double value = Double.parseDouble(rankItem.getYield().replace("%", ""));
                    if (value < 0)
                        syl.setTextColor(getResources().getColor(R.color.app_green));
                } catch (Exception e) {
                    syl.setTextColor(getResources().getColor(R.color.app_grey));
                }
                ((TextView) itemView.findViewById(R.id.finance_item_favorite_syl_desc)).setText(rankItem.getYieldDesc());
                itemView.setOnClickListener(new FavoriteItemClickListener(this, rankItem));
                contentLayout.addView(itemView);
            }
        }

        // The risk reminder is added last on every render, whatever the result contains.
        View reminderView = LayoutInflater.from(this).inflate(R.layout.layout_fund_risk_reminder, contentLayout, false);
        contentLayout.addView(reminderView);
    }

}
