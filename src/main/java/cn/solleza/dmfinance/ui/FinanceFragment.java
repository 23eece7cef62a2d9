/*
 * Builds the finance home tab as a stack of views inside a pull-to-refresh scroll view.
 * onCreateView renders any home JSON cached in UserSession at once, then after a short delay shows
 * the refresh header and calls loadHomeData, which sends a GET whose response goes to
 * HomeLoadCallback. renderHome clears contentLayout and rebuilds it from homeData in a fixed
 * order: banners, asset card, product blocks, favorites header with items or an empty view, and a
 * safety footer. It also shows or hides the broadcast bar. Reload, account, login, close and
 * cancel events only set hasPendingUpdate, and onHiddenChanged and onResume turn that flag into a
 * delayed reload once the fragment is shown.
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solleza.foundation.customview.AutoScrollViewPager;
import cn.solleza.foundation.customview.CirclePageIndicator;
import cn.solleza.foundation.network.HttpUtil;
import com.beldevel.ui.adapter.BannerAdapter;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.CancelEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.event.LoginStateEvent;
import cn.solleza.projectfoundation.event.ReloadEvent;
import cn.solleza.projectfoundation.model.bean.FavoriteProduct;
import cn.solleza.projectfoundation.model.bean.HomeData;
import cn.solleza.projectfoundation.model.bean.HomeProductItem;
import cn.solleza.projectfoundation.model.bean.TipItem;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseFragment;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FinanceFragment extends BaseFragment {

    PullToRefreshScrollView scrollView;

    private LinearLayout contentLayout;

    private View broadcastView;

    private TextView broadcastText;

    private ImageView alertIcon;

    /**
     * Data that renderHome draws from. It is null until assigned, and renderHome reads it with no
     * null check, so it must be set before renderHome runs.
     */
    HomeData homeData;

    /**
     * Set by each event handler; onHiddenChanged and onResume schedule a reload only while it is
     * true.
     */
    boolean hasPendingUpdate = false;

    private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener = new HomeRefreshListener(this);

    private View.OnClickListener searchClickListener = new SearchClickListener(this);

    private View.OnClickListener safeClickListener = new SafeClickListener(this);

    private View.OnClickListener assetClickListener = new AssetClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_finance, container, false);
        scrollView = (PullToRefreshScrollView) v.findViewById(R.id.scrollView_finance);
        // PULL_FROM_START allows the refresh pull from the top edge only.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(refreshListener);
        scrollView.setPullToRefreshOverScrollEnabled(false);
        contentLayout = (LinearLayout) v.findViewById(R.id.finance_content);
        broadcastView = v.findViewById(R.id.finance_broadcast);
        broadcastText = (TextView) v.findViewById(R.id.finance_broadcast_text);
        alertIcon = (ImageView) v.findViewById(R.id.intelligentAlert);

        ActivityTracker.trackActivity(getActivity());

        // The cached copy is rendered before the network load so the tab has content at once; with
        // no cached JSON, contentLayout stays empty at this point.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getHomeJson())) {
            Gson gson = new Gson();
            homeData = gson.fromJson(UserSession.getInstance().getHomeJson(), HomeData.class);
            // The "--" placeholder is set on the cached copy only, before its first render.
            homeData.setPlaceholder("--");
            renderHome();
        }

        // Lets the user keep scrolling while the header shown by setRefreshing(true) is visible.
        scrollView.setScrollingWhileRefreshingEnabled(true);
        // The load is posted with a delay rather than run directly: 700 ms when recovered is true,
        // otherwise 300 ms. setRefreshing(true) runs first so the header is showing while the
        // request is out.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setRefreshing(true);
                loadHomeData();
            }
        }, recovered ? 700 : 300);


        // Registered here and unregistered in onDestroy, so events still set hasPendingUpdate
        // while the tab is hidden.
        EventBus.getDefault().register(this);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ReloadEvent event) {
        hasPendingUpdate = true;
    }

    @SuppressWarnings("unused")
    public void onEvent(AccountChangedEvent event) {
        hasPendingUpdate = true;
    }

    @SuppressWarnings("unused")
    public void onEvent(LoginStateEvent event) {
        hasPendingUpdate = true;
    }

    @SuppressWarnings("unused")
    public void onEvent(CloseEvent2 event) {
        hasPendingUpdate = true;
    }

    @SuppressWarnings("unused")
    public void onEvent(CancelEvent event) {
        hasPendingUpdate = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible with an update pending; being hidden does
        // nothing.
        if (!hidden && hasPendingUpdate) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.setRefreshing(true);
                    loadHomeData();
                }
            }, 300);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible() keeps a hidden tab from reloading on resume; its pending update waits for
        // onHiddenChanged(false).
        if (isVisible() && hasPendingUpdate) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.setRefreshing(true);
                    loadHomeData();
                }
            }, 300);
        }
    }

    /**
     * Each session value is added only when non-empty, so a logged-out user sends just the common
     * parameters from ApiUrlBuilder.
     */
    final void loadHomeData() {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }

        if (StringUtils.isNotEmpty(UserSession.getInstance().getSessionId())) {
            params.put("sessionId", UserSession.getInstance().getSessionId());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            params.put("token", UserSession.getInstance().getUserToken());
        }
        ApiUrlBuilder.addCommonParams(getActivity(), params);

        HttpUtil.httpGet(ApiUrls.financeHomeUrl, params, new HomeLoadCallback(this));
    }


    /**
     * Must run on the UI thread with homeData set. It removes every child of contentLayout first,
     * so a second call replaces the content instead of adding a second copy.
     */
    final void renderHome() {
        // On every render the top-right icon is switched to search and bound to the search
        // listener.
        alertIcon.setImageResource(R.drawable.ic_search_white);
        alertIcon.setOnClickListener(searchClickListener);

        // 清空之前的控件
        contentLayout.removeAllViews();

        // banner
        if (homeData.getBanners() != null && !homeData.getBanners().isEmpty()) {
            // Reached only for a non-empty banner list; a null or empty list adds no banner view.
            View content = LayoutInflater.from(getActivity()).inflate(R.layout.layout_finance_banner, contentLayout, false);
            AutoScrollViewPager viewPager = (AutoScrollViewPager) content.findViewById(R.id.viewPager);
            CirclePageIndicator pageIndicator = (CirclePageIndicator) content.findViewById(R.id.pageIndicator);

            contentLayout.addView(content);
            viewPager.setAdapter(new BannerAdapter(getActivity(), homeData.getBanners(), null, false));
            // Starts at banners × 100, a multiple of the banner count that lies far from index 0;
            // for example, 3 banners start at item 300.
            viewPager.setCurrentItem(homeData.getBanners().size() * 100);
            // The indicator is wired up only for two or more banners. A single banner hides the
            // indicator but still starts auto-scroll.
            if (homeData.getBanners().size() > 1) {
                pageIndicator.setCount(homeData.getBanners().size());
                pageIndicator.setViewPager(viewPager);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }
            viewPager.startAutoScroll();
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_asset, contentLayout, false);
        TextView total = (TextView) view.findViewById(R.id.total_amount);
        // An empty uid counts as logged out: the total turns grey and a tap goes to
        // LoginRequiredAssetClickListener. Inside this branch the local listener shadows the
        // assetClickListener field, which the logged-in branch uses.
        if (StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            total.setTextColor(getResources().getColor(R.color.app_grey));
            View.OnClickListener assetClickListener = new LoginRequiredAssetClickListener(this);
            view.setOnClickListener(assetClickListener);
        } else {
            total.setTextColor(getResources().getColor(R.color.app_black));
            view.setOnClickListener(assetClickListener);
        }
        total.setText(homeData.getTotalAmount());
        contentLayout.addView(view);


        // The broadcast bar lies outside contentLayout, so removeAllViews does not clear it; it is
        // shown or hidden here on each render.
        if (StringUtils.isNotEmpty(homeData.getBroadcastText())) {
            broadcastView.setVisibility(View.VISIBLE);
            broadcastText.setText(homeData.getBroadcastText());
            broadcastText.requestFocus();
        } else {
            broadcastView.setVisibility(View.GONE);
        }

        if (homeData.getProducts() != null && !homeData.getProducts().isEmpty()) {

            for (final HomeProductItem item : homeData.getProducts()) {

                View blockView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_finance_home_item, contentLayout, false);
                final TextView banner = (TextView) blockView.findViewById(R.id.finance_item_banner);
                TextView moreTv = (TextView) blockView.findViewById(R.id.finance_item_more);
                banner.setText(item.getBanner());
                // Type "001" gives a red banner, a red more button and a title click listener.
                // "002" sets only a yellow banner and adds no title listener. Any other type, null
                // included, gets the blue style and listener.
                if ("001".equals(item.getType())) {
                    banner.setBackgroundResource(R.drawable.ic_banner_red);

                    moreTv.setTextColor(getResources().getColor(R.color.app_dark_red));
                    moreTv.setBackgroundResource(R.drawable.finance_border_red);
                    View.OnClickListener redClickListener = new RedBannerClickListener(this, item);
                    blockView.findViewById(R.id.finance_item_title).setOnClickListener(redClickListener);
                } else if ("002".equals(item.getType())) {
                    banner.setBackgroundResource(R.drawable.ic_banner_yellow);

                } else {
                    banner.setBackgroundResource(R.drawable.ic_banner_blue);

                    moreTv.setTextColor(getResources().getColor(R.color.app_finance_blue));
                    moreTv.setBackgroundResource(R.drawable.border_pure_blue);
                    View.OnClickListener blueClickListener = new BlueBannerClickListener(this, item);
                    blockView.findViewById(R.id.finance_item_title).setOnClickListener(blueClickListener);
                }

                TextView desc = (TextView) blockView.findViewById(R.id.finance_item_desc);
                desc.setText(item.getDesc());

                TextView productName = (TextView) blockView.findViewById(R.id.finance_item_product_name);
                productName.setText(item.getProductName());

                TextView productDesc = (TextView) blockView.findViewById(R.id.finance_item_product_desc);
                productDesc.setText(item.getProductDesc());

                TextView syl = (TextView) blockView.findViewById(R.id.syl);
                syl.setText(item.getRate());
                try {
                    // The rate is parsed after "%" is stripped. For example, "-1.2%" gives -1.2
                    // and turns green, "3.5%" keeps the layout colour, and a non-numeric or null
                    // rate ends in the catch and turns grey.
                    double sylValue = Double.parseDouble(item.getRate().replace("%", ""));
                    if (sylValue < 0.00) {
                        syl.setTextColor(getResources().getColor(R.color.app_green));
                    }
                } catch (Exception e) {
                    syl.setTextColor(getResources().getColor(R.color.app_grey));
                }
                TextView sylDesc = (TextView) blockView.findViewById(R.id.sylDesc);
                sylDesc.setText(item.getRateDesc());

                TextView unit = (TextView) blockView.findViewById(R.id.unit);
                unit.setText(item.getUnit());
                TextView unitDesc = (TextView) blockView.findViewById(R.id.unitDesc);
                unitDesc.setText(item.getUnitDesc());

                TextView minBuy = (TextView) blockView.findViewById(R.id.minBuy);
                minBuy.setText(item.getMinBuy());
                TextView minBuyDesc = (TextView) blockView.findViewById(R.id.minBuyDesc);
                minBuyDesc.setText(item.getMinBuyDesc());
                // Every product block, whatever its type, gets a content-area listener bound to
                // that item.
                View.OnClickListener productContentClickListener = new ProductContentClickListener(this, item);
                blockView.findViewById(R.id.finance_item_content).setOnClickListener(productContentClickListener);

                contentLayout.addView(blockView);
            }
        }


        // The favorites header is always added, with or without favorites.
        View favoriteHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_finance_home_favorite_header, contentLayout, false);
        final TextView seeMoreText = (TextView) favoriteHeader.findViewById(R.id.see_more_text);

        View.OnClickListener seeMoreClickListener = new SeeMoreClickListener(this, seeMoreText);
        favoriteHeader.setOnClickListener(seeMoreClickListener);

        contentLayout.addView(favoriteHeader);

        if (homeData.getFavorites() != null && !homeData.getFavorites().isEmpty()) {
            // See more is shown only when favoriteShowMore is 1; when there are no favorites, its
            // visibility stays as the layout sets it.
            if (homeData.getFavoriteShowMore() == 1) {
                seeMoreText.setVisibility(View.VISIBLE);
            } else {
                seeMoreText.setVisibility(View.GONE);
            }
            for (final FavoriteProduct item : homeData.getFavorites()) {

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View itemView = inflater.inflate(R.layout.layout_consult_item_favorite, contentLayout, false);

                TextView productName = (TextView) itemView.findViewById(R.id.consult_item_favorite_product_name);
                productName.setText(item.getProductName());

                TextView date = (TextView) itemView.findViewById(R.id.consult_favorite_item_date);
                // Every "$" in the favorite_date string is replaced by the item's date.
                date.setText(getString(R.string.favorite_date).replace("$", item.getDate()));

                TextView profitRatioLastThreeMonths = (TextView) itemView.findViewById(R.id.consult_item_favorite_profitRatioLastThreeMonths);

                TextView profitRatioLastThreeMonths_tip = (TextView) itemView.findViewById(R.id.consult_item_favorite_profitRatioLastThreeMonths_tip);

                TextView profitRatioSinceFavorite = (TextView) itemView.findViewById(R.id.consult_item_favorite_product_profitRatioSinceFavorited);

                TextView desc = (TextView) itemView.findViewById(R.id.consult_item_favorite_desc);


                profitRatioLastThreeMonths.setText(item.getProfitRatioLastThreeMonths());
                profitRatioSinceFavorite.setText(item.getProfitRatioSinceFavorited());
                // Both profit ratios are coloured the same way as product rates: a negative value
                // turns green, a non-numeric or null one turns grey, and any other keeps the
                // layout colour.
                try {
                    double sylValue = Double.parseDouble(item.getProfitRatioLastThreeMonths().replace("%", ""));
                    if (sylValue < 0.00) {
                        profitRatioLastThreeMonths.setTextColor(getResources().getColor(R.color.app_green));
                    }
                } catch (Exception e) {
                    profitRatioLastThreeMonths.setTextColor(getResources().getColor(R.color.app_grey));
                }
                profitRatioLastThreeMonths_tip.setText(item.getProfitRatioTip());
                try {
                    double sylValue = Double.parseDouble(item.getProfitRatioSinceFavorited().replace("%", ""));
                    if (sylValue < 0.00) {

                        profitRatioSinceFavorite.setTextColor(getResources().getColor(R.color.app_green));

                    }
                } catch (Exception e) {

                    profitRatioSinceFavorite.setTextColor(getResources().getColor(R.color.app_grey));
                }
                desc.setText(item.getDesc());

                View.OnClickListener favoriteClickListener = new FavoriteClickListener(this, item);

                itemView.setOnClickListener(favoriteClickListener);

                contentLayout.addView(itemView);
            }
        } else {
            // With no favorites, an empty-state view stands in for the item list.
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_favorite_empty, contentLayout, false);
            contentLayout.addView(emptyView);
        }


        // The safety footer is always the last view in contentLayout and shows the finance safety
        // tip.
        View safe = LayoutInflater.from(getActivity()).inflate(R.layout.safe, contentLayout, false);
        TextView safeTipText = (TextView) safe.findViewById(R.id.safeTipText);
        safeTipText.setVisibility(View.VISIBLE);
        safeTipText.setText(R.string.finance_safe_tip);

        TextView safeBlueTv = (TextView) safe.findViewById(R.id.safeText);
        safeBlueTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        RelativeLayout relative = (RelativeLayout) safe.findViewById(R.id.safe_blue_relativve);
        relative.setOnClickListener(safeClickListener);
        contentLayout.addView(safe);
    }

    /**
     * Returns three tips built from string resources in first, second, third order, the same list
     * CurrentProductsActivity passes to its tip mask.
     */
    final List<TipItem> createTipList() {
        List<TipItem> tipItems = new ArrayList<>();
        TipItem item1 = new TipItem(getString(R.string.tip_title_first), getString(R.string.tip_content_first));
        TipItem item2 = new TipItem(getString(R.string.tip_title_second), getString(R.string.tip_content_second));
        TipItem item3 = new TipItem(getString(R.string.tip_title_third), getString(R.string.tip_content_third));

        tipItems.add(item1);
        tipItems.add(item2);
        tipItems.add(item3);
        return tipItems;
    }

}
