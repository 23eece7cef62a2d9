/*
 * Shows the fund products of one topic in a list. onCreate reads the topic code from the launching
 * intent's data URI, builds the views, shows a loading dialog and requests the first page, whose
 * answer goes to TopicDetailCallback together with this activity. The products list is the single
 * instance handed to FundProductAdapter in initViews. Pull-to-refresh starts disabled, and the
 * EventBus registration lets a CloseEvent2 of type "1" close the screen until onDestroy
 * unregisters it.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.solleza.dmfinance.adapter.FundProductAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.model.TopicRepository;
import cn.solleza.projectfoundation.data.model.FundProduct;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundTopicDetailActivity extends BaseActivity {
    PullToRefreshListView listView;
    LoadingDialog loadingDialog;
    FundProductAdapter adapter;
    View placeholderView;
    private String topicCode;

    /**
     * Page number sent as pageNo. It starts at 1 and is read again on each loadTopics call, so any
     * paging code must change it before calling.
     */
    int pageNo = 1;

    /**
     * The adapter receives this exact instance in initViews. Assigning a new list to this field
     * would not change what the adapter already holds.
     */
    List<FundProduct> products = new ArrayList<>();
    /**
     * Field initializers run before onCreate, so this listener already exists when initViews
     * attaches it.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new TopicDetailRefreshListener(this);
    View.OnClickListener clickListener = new TopicDetailClickListener(this);
    TopicRepository topicRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_fund_topic_detail, R.layout.title_common, "");
        if (getIntent().getData() != null) {
            this.topicCode = getIntent().getData().getQueryParameter("");
        }

        initViews();
        this.loadingDialog = new LoadingDialog(this, R.string.loading, true);
        this.loadingDialog.show();
        loadTopics();

        // Registration happens after the first request is sent. CloseEvent2 posts made before this
        // point are not delivered here.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        placeholderView = findViewById(R.id.placeholder);
        placeholderView.setOnClickListener(clickListener);
        // With Mode.DISABLED, the pull gesture does nothing until other code changes the mode.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(refreshListener);
        adapter = new FundProductAdapter(this, products);
        listView.getRefreshableView().setAdapter(adapter);
    }


    final void loadTopics() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("topicCode", topicCode);
        params.put("token", UserSession.getInstance().getUserToken());
        ApiUrlBuilder.addCommonParams(this, params);
        String url = ApiUrls.FUND_TOPIC_DETAIL;
        // The topic code goes into the path in place of the {$} placeholder and also into the
        // query as topicCode. topicCode must be non-null here, because String.replace throws
        // NullPointerException on a null replacement.
        url = url.replace("{$}", topicCode);
        HttpUtil.httpGet(url, params, new TopicDetailCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CloseEvent2 closeEvent2) {
        // The comparison is exact and case-sensitive: only the string "1" closes this screen.
        if ("1".equals(closeEvent2.type)) {
            finish();
        }
    }
}
