package com.beldevel.stat;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * The loan module's "mine" page actions for the analytics SDK; each event is labelled with the
 * credit status the user had when acting (empty when unknown).
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    /**
     * A null status is sent as an empty label, so every event carries one.
     */
    private void track(Context context, String eventId, String userStatus) {
        TCAgent.onEvent(context, eventId, userStatus == null ? "" : userStatus);
    }

    /**
     * The event id strings are what the analytics SDK reports under. Changing one starts counting
     * a different event.
     */
    public void onBorrowRecordClick(Context context, String userStatus) {
        track(context, "我的_借还记录", userStatus);
    }

    public void onPasswordClick(Context context, String userStatus) {
        track(context, "我的_密码管理", userStatus);
    }

    public void onQuestionsClick(Context context, String userStatus) {
        track(context, "我的_常见问题", userStatus);
    }

    public void onAboutUsClick(Context context, String userStatus) {
        track(context, "我的_关于我们", userStatus);
    }

    public void onLogoutClick(Context context, String userStatus) {
        track(context, "我的_退出登录", userStatus);
    }

    public void onLoginClick(Context context, String userStatus) {
        track(context, "我的_登录按钮", userStatus);
    }

    public void onLatteClick(Context context, String userStatus) {
        track(context, "我的_拿铁理财", userStatus);
    }
}
