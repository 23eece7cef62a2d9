/*
 * Shows the user's messages as a paged list that loads the next page when the user pulls up from
 * the bottom. The list is filtered by an optional category taken from the launching URI, and each
 * request is tied to the signed-in uid or, without one, to the device id. The shared `messages`
 * list backs the adapter, and every row action works from a list index. Those actions are deleting
 * a message, marking it viewed and, for comment messages, a menu with reply, details and report.
 * Replying reuses the input box at the bottom, which carries the comment being answered in its tag
 * until the reply request returns.
 */
package cn.solleza.dmprofile.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.MessageAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.Response;
import cn.solleza.foundation.network.error.ErrorResponse;
import commutils.ToastUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.projectfoundation.dialog.ActionMenu;
import cn.solleza.projectfoundation.dialog.OptionMenu;
import cn.solleza.projectfoundation.event.MessageRefreshEvent;
import cn.solleza.projectfoundation.manager.AccountManager;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.MessageStatus;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.MessageContent;
import cn.solleza.projectfoundation.model.MessageInfo;
import cn.solleza.projectfoundation.model.MessageListRes;
import cn.solleza.projectfoundation.model.message.MessageRecord;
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

public class MyMessageActivity extends BaseActivity {
    EditText commentEdit;
    TextView leftWordsText;
    PullToRefreshListView messageListView;
    View emptyView;
    MessageAdapter messageAdapter;
    LoadingDialog loadingDialog;
    OptionMenu deleteMenu;
    private ActionMenu actionMenu;
    /**
     * Page to request next; it starts at 1, and -1 marks that the last page has arrived, after
     * which pulling up sends no request.
     */
    int pageNo = 1;
    /**
     * The same list instance is handed to the adapter, so adding or removing items here and then
     * calling notifyDataSetChanged updates the rows.
     */
    List<MessageInfo> messages = new ArrayList<>();
    /**
     * Lazy pattern for backtick-wrapped user links inside comment text; the copy action removes
     * every match before putting the text on the clipboard.
     */
    private String userLinkRegex = "`dmlife://user\\?uid=(.*?)`";
    /**
     * A detail scheme equal to this value is not opened directly; the item's own link is opened
     * instead.
     */
    private String messageScheme = "dmlife://m";
    /**
     * Read from the "category" query parameter of the launching URI; it stays null when the intent
     * has no data, and then no category filter is sent.
     */
    private String category;
    /**
     * Stays null unless resolveTitle finds a matching record with a title, or applies the override
     * for that account type.
     */
    private String pageTitle;

    /**
     * 上拉加载更多
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            // On the last page the refresh view is finished right away, so the spinner stops
            // without a request being sent.
            if (pageNo == -1) {
                refreshView.onRefreshComplete();
                return;
            }
            // The page number is advanced before the request and rolled back on error, so a
            // failed page is requested again on the next pull.
            pageNo++;
            loadMessages();
        }
    };
    /**
     * The delete menu stores the row position when it is shown, and this listener reads it back at
     * click time.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteMessage(deleteMenu.getPosition());
        }
    };

    //评论组件相关
    SpannableStringBuilder highlightText;
    ForegroundColorSpan primarySpan;
    ForegroundColorSpan secondarySpan;

    private TextWatcher commentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the number of characters typed so far, and updates after each edit.
            leftWordsText.setText(String.valueOf(s.length()));
        }
    };


    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME send action submits; the tag holds the MessageContent that showReplyBox
            // set for the comment being answered.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitReply(v.getText().toString(), (MessageContent) commentEdit.getTag());
            }
            // Returning false leaves the event unconsumed, so the keyboard's default handling
            // still runs.
            return false;
        }
    };

    //键盘收起时隐藏输入框
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Once the keyboard closes, the frame's bottom edge moves down, so a larger bottom
            // hides the frame. The zero check skips the first layout, when there is no earlier
            // position; for example, if bottom goes from 0 to 900 the frame stays visible.
            if (oldBottom != 0 && bottom > oldBottom)
                v.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the unread flag and posts a refresh event before the page loads, so any listener
        // on the event can drop its new-message indicator.
        if (MessageStatus.getInstance().hasNewMessage()) {
            MessageStatus.getInstance().setHasNewMessage(false);
            EventBus.getDefault().post(new MessageRefreshEvent());
        }
        if (getIntent().getData() != null)
            category = getIntent().getData().getQueryParameter("category");

        // The title must be resolved before setContentViewWithTitle, which receives pageTitle when
        // the layout is built.
        resolveTitle(category);
        // pageId and pageName are set here, before tracking runs at the end of onCreate.
        applyCategoryLabels(category);

        setContentViewWithTitle(R.layout.activity_mymessage, R.layout.title_common, pageTitle);
        initViews();
        // The first request uses pageNo 1; initViews has already shown the loading dialog that
        // this request's onAfter dismisses.
        loadMessages();
        ActivityTracker.trackPage(this);
    }

    /**
     * 回复评论
     */
    private void submitReply(String content, MessageContent oriComment) {
        // The reply is sent as a JSON object built from a string map. Item id and meta come from
        // the parsed message content, and respondToCommentId links the reply to the original
        // comment.
        Map<String, String> params = new HashMap<>();
        params.put("comment", content);
        params.put("itemId", oriComment.getItem().getId());
        params.put("itemMeta", oriComment.getItem().getMeta());
        // The item type is always sent as "1".
        params.put("itemType", "1");
        params.put("respondToCommentId", String.valueOf(oriComment.getComment().getId()));
        params.put("uid", UserSession.getInstance().getUid());
        params.put("userToken", UserSession.getInstance().getUserToken());

        String url = ApiUrlBuilder.buildUrl(MyMessageActivity.this, ApiUrls.REPLY_URL);
        Gson gson = new Gson();
        String json = gson.toJson(params);

        HttpUtil.httpPost(url, json, new CjjHttpCallback<Response>() {
            @Override
            public void onBefore(Request request, int id) {
                // Reuses the dialog created in initViews or deleteMessage, whichever is current.
                loadingDialog.show();
            }

            @Override
            public void onAfter(int id) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Request request, Exception e, ErrorResponse error) {
                ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.error));
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess())
                    ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.reply_success));
                else
                    ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.reply_failed));
                // Success and failure both reach this point, so the tag, text, focus and keyboard
                // are reset either way, and the next send needs a fresh showReplyBox.
                commentEdit.setTag(null);
                commentEdit.setText("");
                commentEdit.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) MyMessageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
            }
        });
    }

    /**
     * 获得category对应的页面标题
     */
    private void resolveTitle(String category) {

        // The first cached record whose category equals the requested one decides the title; the
        // loop ends there. An empty category matches nothing.
        for (MessageRecord i : MessageDataCache.getInstance().getMessageRecords()) {
            if (StringUtils.isNotEmpty(category) && category.equals((i.getCategory()))) {
                if (StringUtils.isNotEmpty(i.getTitle()))
                    pageTitle = i.getTitle();

                // For that account type and the "huanbei" category, the message center string
                // replaces any title taken from the record.
                if (AccountManager.getInstance().getAccountType(this) == AccountManager.AccountType.HUANBEI &&
                        category.equals("huanbei"))
                    pageTitle = getString(R.string.message_center);
                break;
            }
        }
    }


    /**
     * 根据消息类别设置页面标识与页面名称
     *
     * @param category 消息类别
     */
    private void applyCategoryLabels(String category) {
        // Only the "huanbei" category changes the page id and name; any other category keeps the
        // values inherited from BaseActivity.
        if (StringUtils.isNotEmpty(category) && category.equals("huanbei")) {
            pageId = getString(R.string.page_id_huanbeiHelper);
            pageName = getString(R.string.page_name_huanbeiHelper);
        }
    }

    /**
     * 删除消息
     *
     * @param position 消息位置
     */
    final void deleteMessage(final int position) {
        // A dialog still showing is closed before the field is pointed at a new one, because the
        // field is what onAfter dismisses later.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = new LoadingDialog(this, R.string.processing, true);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        // The device id is always sent, along with the uid and token, even when the user is signed
        // in.
        params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(this));
        params.put("messageId", String.valueOf(messages.get(position).getId()));
        params.put("uid", UserSession.getInstance().getUid());
        params.put("userToken", UserSession.getInstance().getUserToken());
        // The "$" in the chosen URL template is replaced with the device id when no uid exists,
        // and with the uid otherwise. The params go into buildUrl, so httpGet below gets null.
        String url = ApiUrlBuilder.buildUrl(MyMessageActivity.this, params,
                StringUtils.isEmpty(UserSession.getInstance().getUid()) ?
                        ApiUrls.DELETE_MESSAGE_DEVICE_URL.replace("$", DeviceIdUtil.getUniqueDeviceId(this))
                        : ApiUrls.DELETE_MESSAGE_USER_URL.replace("$", UserSession.getInstance().getUid()));

        HttpUtil.httpGet(url, null, new CjjHttpCallback<Response>() {
            @Override
            public void onAfter(int id) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Request call, Exception e, ErrorResponse error) {
                ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.error));
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.delete_success));
                    // The position is the one captured when the menu was shown, and the same index
                    // is removed once the server confirms.
                    messages.remove(position);
                    messageAdapter.notifyDataSetChanged();

                    // Deleting the last row swaps the list for the empty view.
                    if (messages.size() == 0) {
                        messageListView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.delete_failed));
                }
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Shown until the first loadMessages call finishes; its onAfter dismisses it.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        commentEdit = (EditText) findViewById(R.id.comment_edit);
        commentEdit.setOnEditorActionListener(editorActionListener);
        commentEdit.addTextChangedListener(commentWatcher);
        leftWordsText = (TextView) findViewById(R.id.left_words_text);
        findViewById(R.id.editFrame).addOnLayoutChangeListener(layoutChangeListener);

        messageListView = (PullToRefreshListView) findViewById(R.id.message_listView);
        // Only pulling up at the list end triggers loading, and the proxy labels below match that
        // direction.
        messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout startLabels = messageListView.getLoadingLayoutProxy();
        startLabels.setPullLabel(getString(R.string.pullup_to_load_more));
        startLabels.setRefreshingLabel(getString(R.string.getting_more));
        startLabels.setReleaseLabel(getString(R.string.release_to_get_more));
        messageListView.setPullToRefreshOverScrollEnabled(false);
        messageListView.setOnRefreshListener(onRefreshListener);

        messageAdapter = new MessageAdapter(this, messages);
        messageListView.setAdapter(messageAdapter);
        // Kept invisible until the first page of results decides whether the list or the empty
        // view shows.
        messageListView.setVisibility(View.INVISIBLE);
        emptyView = findViewById(R.id.no_message_relative);
    }

    /**
     * 加载消息列表
     */
    final void loadMessages() {
        String url;
        // A signed-in user's uid replaces "$" in the user URL; otherwise the device id fills the
        // device URL.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid()))
            url = ApiUrls.MESSAGE_LIST_USER_URL
                    .replace("$", UserSession.getInstance().getUid());
        else
            url = ApiUrls.MESSAGE_LIST_DEVICE_URL
                    .replace("$", DeviceIdUtil.getUniqueDeviceId(this));

        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        // Category and token are added only when they are non-empty, so an absent value is never
        // sent.
        if (StringUtils.isNotEmpty(category))
            params.put("category", category);
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken()))
            params.put("userToken", UserSession.getInstance().getUserToken());

        // addCommonParams adds its own fields to the same map before the GET.
        ApiUrlBuilder.addCommonParams(this, params);

        HttpUtil.httpGet(url, params, new CjjHttpCallback<MessageListRes>() {

            @Override
            public void onAfter(int id) {
                // Stops the pull spinner and closes the initial loading dialog.
                messageListView.onRefreshComplete();
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Request call, Exception e, ErrorResponse error) {
                // Undoes the increment made in onRefresh. Page 1 is never lowered, and pageNo
                // cannot be -1 here because onRefresh sends no request then.
                if (pageNo > 1)
                    pageNo--;
                ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.error));
            }

            @Override
            public void onResponse(MessageListRes response) {
                if (response.isSuccess()) {
                    // A non-empty page is appended, never replacing earlier rows, and the list
                    // becomes visible.
                    if (response.getMessages() != null && response.getMessages().size() > 0) {
                        messages.addAll(response.getMessages());
                        messageAdapter.notifyDataSetChanged();
                        messageListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.INVISIBLE);

                        // When the server's page number equals the page just requested, paging
                        // stops; for example, pageNum 3 after requesting page 3 sets pageNo to -1.
                        if (response.getPageNum() == pageNo) {
                            pageNo = -1;
                        }
                    } else {
                        // An empty or null page also ends paging; the empty view appears only if
                        // nothing was loaded before.
                        if (messages.isEmpty()) {
                            messageListView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        pageNo = -1;
                    }
                } else {
                    // A failed response keeps the rows already shown and rolls the page back.
                    if (pageNo > 1)
                        pageNo--;
                    if (messages.isEmpty()) {
                        messageListView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.error));
                }
            }
        });
    }

    public void showMessageMenu(int position) {

        // Only messages of type "comment" (any letter case) get a menu; their content string is
        // parsed as JSON.
        if ("comment".equalsIgnoreCase(messages.get(position).getType())) {
            Gson gson = new Gson();
            MessageContent message = gson.fromJson(messages.get(position).getContent(), MessageContent.class);
            // Only parsed content with type 1 opens the action menu; any other type does nothing.
            if (message.getType() == 1) {
                // A menu still open from an earlier row is closed before the field points at a new
                // one.
                if (actionMenu != null && actionMenu.isShowing())
                    actionMenu.dismiss();

                actionMenu = new ActionMenu(this);
                // Items 0, 1 and 2 become reply, details and report; their text is what
                // CommentMenuListener dispatches on.
                TextView replyText = actionMenu.getItemView(0);
                TextView detail = actionMenu.getItemView(1);
                TextView accuse = actionMenu.getItemView(2);

                replyText.setText(R.string.reply);
                replyText.setTextColor(getResources().getColor(R.color.app_black));
                detail.setText(R.string.see_details);
                accuse.setText(R.string.accuse);

                actionMenu.setPosition(position);
                // One listener serves all three items and tells them apart by the text of the
                // clicked view.
                CommentMenuListener listener = new CommentMenuListener(message);
                actionMenu.setOnFirstClickListener(listener).
                        setOnSecondClickListener(listener).setOnThirdClickListener(listener).show();
            }
        }
    }

    /**
     * 弹出回复评论输入框
     *
     * @param comment 用于回复的主评论
     */
    public void showReplyBox(MessageContent comment) {
        // Shows the input frame that layoutChangeListener hides again once the keyboard closes.
        findViewById(R.id.editFrame).setVisibility(View.VISIBLE);
        commentEdit.setHint(getString(R.string.response) + comment.getComment().getAuthorName());
        commentEdit.requestFocus();
        // The tag carries the comment until submitReply's response clears it.
        commentEdit.setTag(comment);
        //延迟执行，弹出键盘
        commentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentEdit, 0);
            }
        }, 100);
    }


    /**
     * 显示删除
     *
     * @param position 消息位置
     */
    public void showDeleteMenu(int position) {
        // Closes any delete menu still open before a new one replaces the field that
        // deleteClickListener reads.
        if (deleteMenu != null && deleteMenu.isShowing())
            deleteMenu.dismiss();

        deleteMenu = new OptionMenu(this);
        deleteMenu.setTitle((R.string.delete));
        deleteMenu.setPosition(position);
        deleteMenu.setClickListener(deleteClickListener);
        deleteMenu.show();
    }

    /**
     * 将制定消息置为已读
     *
     * @param position 消息位置
     */
    public void markMessageViewed(final int position) {
        String url;
        // These templates are filled with String.format, not by replacing "$" as the list and
        // delete URLs are.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid()))
            url = String.format(ApiUrls.VIEW_MESSAGE_USER_URL, UserSession.getInstance().getUid());
        else
            url = String.format(ApiUrls.VIEW_MESSAGE_DEVICE_URL, DeviceIdUtil.getUniqueDeviceId(this));
        Map<String, String> params = new HashMap<>();
        // The message id goes in a JSON body, and the URL gets only the common parameters from
        // buildUrl.
        params.put("messageId", String.valueOf(messages.get(position).getId()));
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(MyMessageActivity.this, url),
                new Gson().toJson(params), new CjjHttpCallback<Response>() {
                    @Override
                    public void onError(Request call, Exception e, ErrorResponse error) {
                        ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.error));
                    }

                    @Override
                    public void onResponse(Response response) {
                        if (response.isSuccess()) {
                            ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.mark_viewed_success));
                            // Only the local status changes, to "viewed", and the adapter is
                            // refreshed to redraw it; no loading dialog is shown for this request.
                            messages.get(position).setStatus("viewed");
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.mark_viewed_failed));
                        }
                    }

                });
    }

    /**
     * 评论操作菜单点击回调
     */
    private class CommentMenuListener implements View.OnClickListener {

        /**
         * The parsed content of the row the menu was opened for.
         */
        private MessageContent comment;

        public CommentMenuListener(MessageContent comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            // The action is chosen by comparing the clicked view's text with string resources, so
            // the menu labels must match these strings exactly.
            if (((TextView) v).getText().equals(getResources().getString(R.string.reply))) {
                // Without a uid, replying opens the login scheme with isGoBack=true instead of the
                // input box.
                if (StringUtils.isEmpty(UserSession.getInstance().getUid())) {
                    Navigator.getInstance().open(MyMessageActivity.this, "dmlife://login?isGoBack=true");
                } else {
                    showReplyBox(comment);
                }

            } else if (((TextView) v).getText().equals(getResources().getString(R.string.copy))) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the comment body with every backtick-wrapped user link
                // removed.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("simple_text",
                        comment.getComment().getContent().replaceAll(userLinkRegex, "")));
                ToastUtils.showShort(MyMessageActivity.this, MyMessageActivity.this.getString(R.string.copyed));
            } else if (((TextView) v).getText().equals(getResources().getString(R.string.delete))) {
                // Uses the position saved on the action menu when it was shown.
                deleteMessage(actionMenu.getPosition());
            } else if (((TextView) v).getText().equals(getResources().getString(R.string.accuse))) {
                // The report screen is opened with the comment id in the cid query parameter.
                Navigator.getInstance().open(
                        MyMessageActivity.this, "dmlife://accuse?cid=" + comment.getComment().getId());
            } else if (((TextView) v).getText().equals(getResources().getString(R.string.see_details))) {
                Gson gson = new Gson();
                // The content is parsed again from the row at the menu's saved position, not taken
                // from the stored comment.
                MessageContent message = gson.fromJson(messages.get(actionMenu.getPosition()).getContent(), MessageContent.class);
                // A non-empty scheme other than messageScheme is opened directly; otherwise the
                // item's link is opened.
                if (StringUtils.isNotEmpty(message.getScheme()) && !message.getScheme().equals(messageScheme))
                    Navigator.getInstance().open(MyMessageActivity.this, message.getScheme());
                else {
                    Navigator.getInstance().open(MyMessageActivity.this, message.getItem().getLink());
                }
            }
            // The menu is closed after every click, whichever branch ran.
            if (actionMenu != null && actionMenu.isShowing())
                actionMenu.dismiss();
        }
    }

}
