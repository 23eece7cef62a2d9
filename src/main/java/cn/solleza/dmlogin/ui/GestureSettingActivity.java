/*
 * Screen for creating, changing or verifying the gesture password. The launch URI sets isRemind
 * and a requested mode. loadPattern then reads any saved pattern into pattern and the nine-entry
 * preview list, and initViews picks the title and forgot-password link from the resulting mode and
 * attaches the lock view's adapter and listeners, which receive this activity. Two values work
 * together: mode says which flow this is, and step says where drawing stands in it, starting at
 * MODE_INIT, or at MODE_VERIFY when a saved pattern exists. The remaining package-visible methods
 * store the pattern, reset or mark the preview, and end the flow. An account change event closes
 * the page.
 */
package cn.solleza.dmlogin.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.solleza.dmlogin.R;
import cn.solleza.dmlogin.adapter.PatternPreviewAdapter;
import cn.solleza.foundation.customview.BaseGridView;
import cn.solleza.foundation.customview.gestureLock.GestureLock;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.manager.AccountManager;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.ui.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

/**
 * 手势解锁页面
 */
public class GestureSettingActivity extends BaseActivity {
    /**
     * 初始化流程
     */
    static int MODE_INIT    = 0;
    /**
     * 确认流程
     */
    static int MODE_CONFIRM = 1;
    /**
     * 验证流程
     */
    static int MODE_VERIFY  = 2;
    /**
     * 未设置
     */
    private static int MODE_UNSET   = -1;

    /**
     * 创建手势密码
     */
    static int MODE_CREATE     = 0;
    /**
     * 修改手势密码
     */
    static int MODE_CHANGE     = 1;
    /**
     * 验证手势密码
     */
    static int MODE_VERIFY_OLD = 2;


    // 控制流程：创建流程和确认流程
    int step = MODE_INIT;
    // 解锁页面模式：创建，校验，修改
    int                 mode             = MODE_UNSET;
    TextView            titleView;
    /**
     * 解锁预览
     */
    BaseGridView        previewGrid;
    PatternPreviewAdapter previewAdapter;
    /**
     * 解锁预览数据
     */
    private List<Integer> drawnCells       = new ArrayList<Integer>();
    /**
     * isRemind, read from the URI, decides title-bar visibility on create, the route opened on
     * back for HUANBEI accounts, and the route opened by finishSetup.
     */
    private boolean       isRemind         = false;

    // 手势密码
    int[] pattern = new int[] {  };
    /**
     * 手势密码
     */
    GestureLock gestureLock;
    /**
     * 提示语
     */
    TextView    errorTipView;

    /**
     * Built with this activity during construction.
     */
    private GestureLock.Adapter gestureAdapter      = new GestureSettingAdapter(this);

    private GestureLock.OnGestureEventListener gestureEventListener = new GestureSettingEventListener(this);

    private View.OnClickListener forgetClickListener = new GestureSettingForgetClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkBindMobile = false;

        // isRemind is read before mode, so a missing or non-numeric mode, which makes parseInt
        // throw, still keeps isRemind and leaves mode at MODE_UNSET.
        if (getIntent().getData() != null) {
            try {
                isRemind = getIntent().getData().getBooleanQueryParameter("isRemind", false);
                mode = Integer.parseInt(getIntent().getData().getQueryParameter("mode"));
            } catch (Exception e) {
            }
            // 已设置手势密码时需先验证旧密码
            if (mode == MODE_CREATE && StringUtils.isNotEmpty(UserSession.getInstance().getGesturePassword())) {
                // Example: mode=0 with a saved password becomes MODE_UNSET here, and loadPattern
                // then turns it into MODE_CHANGE, so the old password is verified before a new one
                // is set.
                mode = MODE_UNSET;
            }
        }
        setContentViewWithTitle(R.layout.activity_gesture_lock, R.layout.title_common_with_text_action, R.string.password_and_security);
        ((TextView) findViewById(R.id.title_action)).setText(R.string.profile_skip);
        findViewById(R.id.title_action).setOnClickListener(skipClickListener);
        // In remind mode, LATTE accounts show both back and skip, while other accounts hide back
        // and keep skip visible. Outside remind mode, skip is hidden.
        if (isRemind) {
            if (AccountManager.getInstance().getAccountType(GestureSettingActivity.this) == AccountManager.AccountType.LATTE) {
                findViewById(R.id.title_back).setVisibility(View.VISIBLE);
                findViewById(R.id.title_action).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.title_back).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.title_action).setVisibility(View.GONE);
        }

        // loadPattern must run before initViews: it can change mode, which initViews reads to
        // choose the title and whether the preview is shown.
        loadPattern();
        initViews();
        EventBus.getDefault().register(this);

    }

    /**
     * 初始化页面
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.gestureTitle);

        previewGrid = (BaseGridView) findViewById(R.id.gesturePreview);
        errorTipView = (TextView) findViewById(R.id.gestureErrorTip);

        // With no saved password, any requested mode falls back to MODE_CREATE, overriding what
        // the URI asked for.
        if (StringUtils.isEmpty(UserSession.getInstance().getGesturePassword())) {
            mode = MODE_CREATE;
        }

        if (mode == MODE_CREATE) {
            titleView.setText(R.string.please_swipe_to_set_new_password);
            findViewById(R.id.forget_password).setVisibility(View.GONE);
        } else {
            if (mode == MODE_VERIFY_OLD) {
                titleView.setText(R.string.please_verify_password);
            } else {
                titleView.setText(R.string.please_verify_old_password);
            }
            // In the verify and change flows the preview is invisible but keeps its space, so the
            // saved pattern marked by loadPattern is not displayed.
            previewGrid.setVisibility(View.INVISIBLE);
            findViewById(R.id.forget_password).setVisibility(View.VISIBLE);
        }
        gestureLock = (GestureLock) findViewById(R.id.gesture_lock);
        // 手势密码已锁定
        if (UserSession.getInstance().isGestureLocked()) {
            // A locked gesture turns touch input off and shows the locked message.
            gestureLock.setMode(2);
            errorTipView.setVisibility(View.VISIBLE);
            errorTipView.setText(R.string.gesture_password_locked);
            gestureLock.setTouchable(false);
        }
        gestureLock.setAdapter(gestureAdapter);
        gestureLock.setOnGestureEventListener(gestureEventListener);

        previewAdapter = new PatternPreviewAdapter(GestureSettingActivity.this, drawnCells);
        previewGrid.setAdapter(previewAdapter);

        ((TextView) findViewById(R.id.forget_password)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.forget_password).setOnClickListener(forgetClickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, HUANBEI accounts in remind mode are sent on to the
        // registration success route.
        if (AccountManager.getInstance().getAccountType(GestureSettingActivity.this) == AccountManager.AccountType.HUANBEI) {
            if (isRemind) {
                Navigator.getInstance()
                        .open(
                                GestureSettingActivity.this,
                                "dmlife://registerHuanbeiSuccess");
            }
        }
    }

    /**
     * 读取已保存的手势密码并标记预览
     */
    private void loadPattern()

    {
        // drawnCells holds nine entries, -1 for not drawn and 1 for drawn; it is filled here
        // before any index is set.
        for (int i = 0; i < 9; i++) {
            drawnCells.add(-1);
        }

        if (MODE_CREATE != mode) {
            String profileGesturePassword = UserSession.getInstance().getGesturePassword();

            if (StringUtils.isNotEmpty(profileGesturePassword)) {
                try {
                    JSONArray profileGesturePasswordArray = new JSONArray(profileGesturePassword);
                    if (profileGesturePasswordArray.length() > 0) {
                        // A non-empty saved pattern starts the flow at the verify step and turns
                        // an unset mode into MODE_CHANGE; a MODE_VERIFY_OLD taken from the URI is
                        // kept.
                        step = MODE_VERIFY;
                        if (mode == MODE_UNSET) {
                            mode = MODE_CHANGE;
                        }
                        pattern = new int[profileGesturePasswordArray.length()];
                        for (int i = 0; i < profileGesturePasswordArray.length(); i++) {
                            pattern[i] = profileGesturePasswordArray.getInt(i);
                            // Example: saved "[0,4,8]" gives pattern {0,4,8} and marks drawnCells
                            // 0, 4 and 8. Negative entries are copied but not marked, and a value
                            // above 8 makes List.set throw, which ends the loop through the catch.
                            if (profileGesturePasswordArray.getInt(i) >= 0) {
                                drawnCells.set(profileGesturePasswordArray.getInt(i), 1);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 保存密码
     */
    final void savePattern() {
        // An empty pattern is never written; otherwise the ints are stored as JSON array text,
        // e.g. {2,5,8} becomes "[2,5,8]".
        if (pattern.length > 0) {
            JSONArray profileGesturePasswordArray = new JSONArray();

            for (int i = 0; i < pattern.length; i++) {
                profileGesturePasswordArray.put(pattern[i]);
            }
            UserSession.getInstance().setGesturePassword(profileGesturePasswordArray.toString());
        }
    }

    /**
     * 重置预览
     */
    final void resetCells() {
        for (int i = 0; i < drawnCells.size(); i++) {
            drawnCells.set(i, -1);
        }
    }

    /**
     * 清除解锁图案
     */
    final void clearPattern() {
        // Nine -1 entries, the same not-drawn marker the preview uses.
        pattern = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1 };
    }

    /**
     * 标记预览
     */
    void markSelected(int[] ids) {
        // An empty array leaves the current preview as is. Otherwise the preview is cleared and
        // every non-negative id, which must be 0 to 8, is marked.
        if (ids.length > 0) {
            resetCells();
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] >= 0) {
                    drawnCells.set(ids[i], 1);
                }
            }
        }
    }

    /**
     * 结束设置
     */
    final void finishSetup() {
        // The next route depends on the account type only in remind mode; the page closes in every
        // case.
        if (isRemind) {
            if (AccountManager.getInstance().getAccountType(GestureSettingActivity.this) == AccountManager.AccountType.LATTE) {
                Navigator.getInstance().open(GestureSettingActivity.this, "dmlife://modifyNickName");
            } else {
                Navigator.getInstance().open(GestureSettingActivity.this, "dmlife://registerHuanbeiSuccess");
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(AccountChangedEvent event) {
        // Any account change closes the page.
        finish();
    }

    /**
     * Declared after the methods, but like the other field initializers it is built during
     * construction, so it is set before onCreate uses it.
     */
    private View.OnClickListener skipClickListener = new GestureSettingSkipClickListener(this);

}
