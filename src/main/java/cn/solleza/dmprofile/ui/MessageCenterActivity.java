/*
 * Shows the message center screen. On creation it clears the shared unread flag, broadcasting a
 * MessageRefreshEvent only when the flag was set. It then prepares the list and the loading dialog
 * and sends a GET for the message list. MessageLoadCallback, which is handed this activity,
 * handles the response.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.MessageAdapter2;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.projectfoundation.event.MessageRefreshEvent;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.MessageStatus;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.MessageInfo;
import cn.solleza.projectfoundation.model.message.MessageRecord;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的--消息中心
 */
public class MessageCenterActivity extends BaseActivity {

    PullToRefreshListView messageListView;
    MessageAdapter2 messageAdapter;
    LoadingDialog loadingDialog;
    /**
     * Starts as an empty list; initViews replaces it with the records held by MessageDataCache.
     */
    List<MessageInfo> messages = new ArrayList<>();
    List<MessageRecord> messageItems = new ArrayList<>();

    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_message_center, R.layout.title_common, R.string.message_center);
        // The event is posted only on a true-to-false change, so listeners are not told again each
        // time the screen opens with nothing unread.
        if (MessageStatus.getInstance().hasUnread()) {
            MessageStatus.getInstance().setUnread(false);
            EventBus.getDefault().post(new MessageRefreshEvent());
        }
        // initViews runs before loadMessages, so the loading dialog is already showing when the
        // request starts.
        initViews();
        loadMessages();
    }


    private void initViews() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        messageListView = (PullToRefreshListView) findViewById(R.id.message_center_listView);
        emptyView = findViewById(R.id.no_message_center_relative);
        emptyView.setVisibility(View.GONE);
        // Pull-to-refresh is disabled, so the list is filled only by the single request made in
        // onCreate.
        messageListView.setMode(PullToRefreshBase.Mode.DISABLED);
        messageListView.setPullToRefreshOverScrollEnabled(false);
        messageItems = MessageDataCache.getInstance().getMessageRecords();
    }

    /**
     * 消息列表加载
     */
    private void loadMessages() {
        Map<String, String> map = new HashMap<>();
        // The device id is always sent. uid and userToken are added only when non-empty, so a
        // signed-out user's request carries the device id plus the common parameters.
        map.put("cjjId", DeviceIdUtil.getUniqueDeviceId(this));
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            map.put("uid", UserSession.getInstance().getUid());
        }
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            map.put("userToken", UserSession.getInstance().getUserToken());
        }
        // The shared parameters go into the same map after the user fields.
        ApiUrlBuilder.addCommonParams(this, map);
        HttpUtil.httpGet(ApiUrls.MESSAGE_LIST, map, new MessageLoadCallback(this));
    }

}
