/*
 * Lists a topic's comments in a pull-to-refresh list that loads from its bottom edge, backed by a
 * DynaDetailCommentAdapter. The first onCreateView inflates the view, wires the listeners and
 * requests page pageNo. Later calls return the same root view after detaching it from its old
 * parent. Loading goes through an analytics aspect's around advice, with an argument array
 * matching sendMapRequest, while deletion calls HttpUtil.httpGet directly with its query built
 * into the URL. Other classes reach the private loaders through the static access methods.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.DynaDetailCommentAdapter;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.projectfoundation.loader.CommentLoader;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.data.NoItemConfig;
import cn.solleza.projectfoundation.model.entity.TopicComment;
import cn.solleza.projectfoundation.ui.BaseFragment;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class DynaDetailCommentFragment extends BaseFragment {
    /**
     * Filled once in the static block; loadComments pairs it with runtime arguments.
     */
    private static JoinPoint.StaticPart httpGetCall;

    CommentLoader commentLoader;
    PullToRefreshListView listView;
    DynaDetailCommentAdapter commentAdapter;
    View emptyLayout;
    TextView emptyText;
    /**
     * The page requested next. It is 1-based and reset to 1 by loadComments(true).
     */
    int pageNo = 1;
    /**
     * This same list object is handed to the adapter in onCreateView.
     */
    List<TopicComment> comments = new ArrayList<>();
    /**
     * Stays 0 when the fragment is built with the no-argument constructor, and loadComments sends
     * it as it is.
     */
    private long topicId;
    private ListView commentListView;
    String uidLinkRegex = "`dmlife://user\\?uid=(.*?)`";
    private AdapterView.OnItemClickListener itemClickListener = new DynaDetailCommentItemClickListener(this);
    private View rootView;
    View.OnClickListener actionClickListener = new DynaDetailCommentActionClickListener(this);
    private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new DynaDetailCommentRefreshListener(this);

    // Join point descriptor used by the analytics aspect
    static {
        Factory factory = new Factory("DynaDetailCommentFragment.java", DynaDetailCommentFragment.class);
        httpGetCall = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.util.Map:cn.solleza.foundation.network.CjjHttpCallback", "url:params:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 116);
    }

    public DynaDetailCommentFragment() {
    }

    /**
     * The id captured here is later passed to the adapter and to every comments request.
     */
    public DynaDetailCommentFragment(long topicId) {
        this.topicId = topicId;
    }

    /**
     * Performs the wrapped GET. Its parameters follow the array loadComments builds: fragment,
     * url, params, callback, join point. The HttpUtil handle is not returned.
     */
    static final OkHttpRequest sendMapRequest(DynaDetailCommentFragment dynaDetailCommentFragment, String url, Map map, CjjHttpCallback callback, JoinPoint joinPoint) {
        HttpUtil.httpGet(url, map, callback);
        return null;
    }

    /**
     * index must be a valid position in comments. The params are folded into the URL, a null map
     * is passed, and the callback receives the same index. uid and userToken are put without an
     * emptiness check.
     */
    private void deleteComment(final int index) {
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(getActivity()));

        params.put("commentId", String.valueOf(comments.get(index).getId()));

        params.put("uid", UserSession.getInstance().getUid());
        params.put("userToken", UserSession.getInstance().getUserToken());
        String url = ApiUrlBuilder.buildUrl(getActivity(), params, ApiUrls.DELETE_COMMENT);
        DynaDetailDeleteCommentCallback callback = new DynaDetailDeleteCommentCallback(this, index);
        HttpUtil.httpGet(url, null, callback);
    }

    /**
     * Static entry point that lets other classes reach the private deleteComment.
     */
    static void access$3300(DynaDetailCommentFragment fragment, int index) {
        fragment.deleteComment(index);
    }

    /**
     * Static entry point that lets other classes reach the private loadComments.
     */
    static void access$3400(DynaDetailCommentFragment fragment, boolean isDelete) {
        fragment.loadComments(isDelete);
    }

    /**
     * true resets to page 1 before the request, so with pageNo at 3, refresh() requests page 1.
     */
    private void loadComments(final boolean isDelete) {
        if (isDelete) {
            pageNo = 1;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(getActivity()));
        params.put("pageNo", String.valueOf(pageNo));
        // topicId and pageNo are always sent, uid only when non-empty, and no userToken is added.
        params.put("topicId", String.valueOf(topicId));
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }
        ApiUrlBuilder.addCommonParams(getActivity(), params);
        String url = ApiUrls.TOPIC_COMMENTS;
        DynaDetailCommentListCallback callback = new DynaDetailCommentListCallback(this);
        // The array order (fragment, url, params, callback, join point) matches the parameters of
        // sendMapRequest.
        JoinPoint requestJoinPoint = Factory.makeJP(httpGetCall, this, null, new Object[]{url, params, callback});
        Object[] objArr = new Object[]{this, url, params, callback, requestJoinPoint};
        OkHttpRequest reqHandle = (OkHttpRequest) AnalyticsManager.aspectOf().aroundHttpGet(new DynaDetailCommentListClosure(objArr).linkClosureAndJoinPoint(4096));
    }

    final NoItemConfig getEmptyTip() {
        // The cached config holds the tip as a JSON string, so it is read with getString and
        // parsed a second time by Gson.
        JSONObject tips = MessageDataCache.getInstance().getConfigJson();
        NoItemConfig emptyTip = null;
        try {
            // Any failure, including a missing cache or key, yields null. Callers must handle a
            // null NoItemConfig.
            emptyTip = new Gson().fromJson(tips.getString("no_item_for_topic_comments"), NoItemConfig.class);
        } catch (Exception e) {
        }
        return emptyTip;
    }

    public void refresh() {
        // Starts over from page 1.
        loadComments(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_dyna_detail, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.dyna_detail_fragment_listView);
            listView.setPullToRefreshOverScrollEnabled(false);
            // PULL_FROM_END allows pulling only at the bottom of the list.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setOnRefreshListener(refreshListener);
            commentListView = (ListView) listView.getRefreshableView();
            commentListView.setOnItemClickListener(itemClickListener);
            emptyLayout = rootView.findViewById(R.id.no_dyna_detail_relative);
            emptyText = (TextView) rootView.findViewById(R.id.no_content_dyna_detail_text);
            commentAdapter = new DynaDetailCommentAdapter(getActivity(), comments, topicId, new DynaDetailCommentActionHandler(this));
            ((ListView) listView.getRefreshableView()).setAdapter(commentAdapter);
            // Runs only on first creation, so re-attaching the page does not start another
            // request.
            loadComments(false);
        } else if (rootView.getParent() != null) {
            // A page the pager re-attaches still sits in its old wrapper: take it out first.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Each callback carries the position of the tapped comment in the list.
     */
    public interface OnCommentActionListener {
        void onDelete(int position);

        /**
         * Its arguments match DynaDetailActivity.showReplyHint(int, List<TopicComment>).
         */
        void onReply(int position, List<TopicComment> comments);

        /** A comment's praise was toggled; praised = it is now praised. */
        void onAction(boolean praised);
    }
}
