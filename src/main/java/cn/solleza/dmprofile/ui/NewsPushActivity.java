/*
 * Shows a paged list of news pushes for the signed-in uid or, without one, for the device id, and
 * loads more when the user pulls up from the bottom. Each server record carries JSON content that
 * is parsed into a display item. The record goes into rawNews and the item into news at the same
 * index, so row actions can take the id from one list and the display state from the other.
 * Deleting a row removes it from both lists; marking it viewed changes only the parsed item.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.NewsAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.Response;
import cn.solleza.foundation.network.error.ErrorResponse;
import commutils.ToastUtils;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.projectfoundation.dialog.OptionMenu;
import cn.solleza.projectfoundation.event.MessageRefreshEvent;
import cn.solleza.projectfoundation.manager.MessageStatus;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.NewsItem;
import cn.solleza.projectfoundation.model.NewsListRes;
import cn.solleza.projectfoundation.model.NewsRecord;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;

import org.apache.commons.lang3.StringUtils;

public class NewsPushActivity extends BaseActivity {

    PullToRefreshListView newsListView;
    View emptyView;
    NewsAdapter newsAdapter;
    LoadingDialog loadingDialog;
    OptionMenu deleteMenu;

    /**
     * Server records kept for their ids; index i here matches index i in news.
     */
    List<NewsRecord> rawNews = new ArrayList<>();
    /**
     * Display items shared with the adapter, so changes show after notifyDataSetChanged.
     */
    List<NewsItem> news = new ArrayList<>();
    /**
     * Next page to request; -1 marks that the last page has arrived.
     */
    int pageNo = 1;

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener =
            new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // After the last page, the refresh completes immediately and no request is
                    // made.
                    if (pageNo == -1) {
                        refreshView.onRefreshComplete();
                        return;
                    }
                    // Advanced before the request; a failed load rolls it back in loadPage's
                    // callbacks.
                    pageNo++;
                    loadPage(pageNo);
                }
            };

    /**
     * Parses each record's JSON content. Records whose content yields null are dropped, and a null
     * list gives an empty result. Each kept record is added to rawNews, so the two lists stay
     * index-aligned.
     */
    private List<NewsItem> parseNews(List<NewsRecord> src) {

        List<NewsItem> news = new ArrayList<>();
        if (src != null) {
            for (NewsRecord i : src) {
                // A new Gson parses each record's content; content that parses to null is skipped
                // together with its record.
                NewsItem tempItem = new Gson().fromJson(i.getContent(), NewsItem.class);
                if (tempItem != null) {
                    // A record counts as viewed only when its status is exactly "viewed"; a null
                    // status counts as unviewed.
                    tempItem.setViewed(i.getStatus() == null ? false : i.getStatus().equals("viewed"));
                    news.add(tempItem);
                    rawNews.add(i);
                }
            }
        }
        return news;
    }

    /**
     * Deletes the row position stored on the delete menu when it was shown.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteNews(deleteMenu.getPosition());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app theme has no window title, so the title layout goes above the content.
        setContentViewWithTitle(R.layout.activity_newspush, R.layout.title_common, R.string.info_helper);
        initViews();
        // The first page is requested before the unread flag is cleared and the refresh event
        // posted.
        loadPage(pageNo);
        if (MessageStatus.getInstance().hasNewNews()) {
            MessageStatus.getInstance().setHasNewNews(false);
            EventBus.getDefault().post(new MessageRefreshEvent());
        }

        ActivityTracker.trackActivity(this);
    }


    /**
     * 加载页面数据
     *
     * @param pageNo 页码
     */
    final void loadPage(final int pageNo) {
        // The uid fills the user URL template when present; otherwise the device id fills the
        // device template.
        String url = StringUtils.isNotEmpty(UserSession.getInstance().getUid()) ?
                String.format(ApiUrls.NEWS_USER_URL, UserSession.getInstance().getUid()) :
                String.format(ApiUrls.NEWS_DEVICE_URL, DeviceIdUtil.getUniqueDeviceId(this));
        Map<String, String> params = new HashMap<>();
        // Only the page number and the common parameters are sent.
        params.put("pageNo", String.valueOf(pageNo));
        ApiUrlBuilder.addCommonParams(NewsPushActivity.this, params);
        HttpUtil.httpGet(url, params, new CjjHttpCallback<NewsListRes>() {
            @Override
            public void onAfter(int id) {
                // Closes the initial loading dialog and stops the pull spinner.
                loadingDialog.dismiss();
                newsListView.onRefreshComplete();
            }

            @Override
            public void onError(Request call, Exception e, ErrorResponse error) {
                // Writes the field, not the parameter, undoing onRefresh's increment; page 1 is
                // never lowered.
                if (NewsPushActivity.this.pageNo > 1)
                    NewsPushActivity.this.pageNo--;
                ToastUtils.showShort(NewsPushActivity.this, NewsPushActivity.this.getString(R.string.error));
            }

            @Override
            public void onResponse(NewsListRes response) {
                if (response.isSuccess()) {
                    // parseNews returns an empty list for a null list.
                    news.addAll(parseNews(response.getMessages()));
                    newsAdapter.notifyDataSetChanged();
                    // The parameter is the page that was requested, and the field is set to -1;
                    // for example, pageNum 2 after requesting page 2 stops paging.
                    if (response.getPageNum() == pageNo) {
                        NewsPushActivity.this.pageNo = -1;
                    }
                    // After each successful load, the list or the empty view is shown depending on
                    // whether any item exists at all.
                    if (news.size() > 0) {
                        newsListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        newsListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed response keeps the rows already shown and rolls the page back.
                    if (NewsPushActivity.this.pageNo > 1)
                        NewsPushActivity.this.pageNo--;
                    if (news.isEmpty()) {
                        newsListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * 删除消息
     */
    final void deleteNews(final int position) {
        String url = StringUtils.isNotEmpty(UserSession.getInstance().getUid()) ?
                String.format(ApiUrls.NEWS_USER_URL, UserSession.getInstance().getUid()) :
                String.format(ApiUrls.NEWS_DEVICE_URL, DeviceIdUtil.getUniqueDeviceId(this));
        Map<String, String> params = new HashMap<>();
        // The id comes from rawNews, which shares its indexes with the displayed news list.
        params.put("messageId", String.valueOf(rawNews.get(position).getId()));
        // The message id is put into the URL through buildUrl, so httpGet gets null params; no
        // loading dialog is shown.
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(NewsPushActivity.this, params, url), null, new CjjHttpCallback<Response>() {
            @Override
            public void onError(Request call, Exception e, ErrorResponse error) {
                ToastUtils.showShort(NewsPushActivity.this, NewsPushActivity.this.getString(R.string.error));
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    ToastUtils.showShort(NewsPushActivity.this, NewsPushActivity.this.getString(R.string.delete_success));
                    // Both lists lose the same index, so they stay aligned for later deletes and
                    // marks.
                    news.remove(position);
                    rawNews.remove(position);
                    newsAdapter.notifyDataSetChanged();

                    if (news.size() == 0) {
                        newsListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShort(NewsPushActivity.this, NewsPushActivity.this.getString(R.string.delete_failed));
                }
            }
        });
    }


    /**
     * 初始化视图
     */
    public void initViews() {
        // Dismissed by the first loadPage call's onAfter.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        ((TextView) findViewById(R.id.title_text)).setText(R.string.info_helper);
        findViewById(R.id.title_back).setOnClickListener(this);

        newsListView = (PullToRefreshListView) findViewById(R.id.news_listView);
        emptyView = findViewById(R.id.no_news_relative);
        // Both views stay hidden until the first response chooses one of them.
        newsListView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);

        newsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout startLabels = newsListView.getLoadingLayoutProxy();
        startLabels.setPullLabel(getString(R.string.pullup_to_load_more));
        startLabels.setRefreshingLabel(getString(R.string.getting_more));
        startLabels.setReleaseLabel(getString(R.string.release_to_get_more));
        newsListView.setPullToRefreshOverScrollEnabled(false);
        newsAdapter = new NewsAdapter(this, news);
        // The adapter is set on the inner ListView that the pull-to-refresh wrapper holds.
        newsListView.getRefreshableView().setAdapter(newsAdapter);
        newsListView.setOnRefreshListener(onRefreshListener);
    }

    /**
     * 显示删除
     *
     * @param position 消息位置
     */
    public void showDeleteMenu(int position) {
        if (deleteMenu != null && deleteMenu.isShowing())
            deleteMenu.dismiss();

        deleteMenu = new OptionMenu(this);
        deleteMenu.setTitle((R.string.delete));
        // The position is stored so backClickListener can read it when the delete item is clicked.
        deleteMenu.setPosition(position);
        deleteMenu.setClickListener(backClickListener);
        deleteMenu.show();
    }

    /**
     * 将制定消息置为已读
     *
     * @param position 消息位置
     */
    public void markViewed(final int position) {
        String url = StringUtils.isNotEmpty(UserSession.getInstance().getUid()) ?
                String.format(ApiUrls.NEWS_USER_URL, UserSession.getInstance().getUid()) :
                String.format(ApiUrls.NEWS_DEVICE_URL, DeviceIdUtil.getUniqueDeviceId(this));
        Map<String, String> params = new HashMap<>();
        // The id comes from rawNews, and the JSON body is posted to the URL built without extra
        // params.
        params.put("messageId", String.valueOf(rawNews.get(position).getId()));
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(NewsPushActivity.this, url),
                new Gson().toJson(params), new CjjHttpCallback<Response>() {
                    @Override
                    public void onError(Request call, Exception e, ErrorResponse error) {
                        ToastUtils.showShort(NewsPushActivity.this, NewsPushActivity.this.getString(R.string.error));
                    }

                    @Override
                    public void onResponse(Response response) {
                        if (response.isSuccess()) {
                            ToastUtils.showShort(NewsPushActivity.this, NewsPushActivity.this.getString(R.string.mark_viewed_success));
                            // Only the parsed item's viewed flag is set; the record in rawNews
                            // keeps its old status.
                            news.get(position).setViewed(true);
                            newsAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort(NewsPushActivity.this, NewsPushActivity.this.getString(R.string.mark_viewed_failed));
                        }

                    }

                });

    }

}
