package com.veltefen.huanbei.receiver;

import android.app.Application;
import android.content.Intent;

import cn.solleza.projectfoundation.db.PushMessageDao;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.manager.MessageStatus;

import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.LauncherActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        // The server is up before the app's start reaches it.
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    private void push(String type, String url, String msgId) {
        MiPushMessage message = new MiPushMessage();
        message.setContent("新消息");
        Map<String, String> extra = new HashMap<>();
        extra.put("url", url);
        extra.put("msgId", msgId);
        message.setExtra(extra);
        app.sendBroadcast(PushMessageReceiver.intentFor(app, type, message));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // test looks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clickedPushOpensItsLinkThroughTheLauncher() {
        push(PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, "dmlife://message?category=huanbei", "7");
        Intent launcher = AppTestSupport.nextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // Started from a receiver, not from an activity, so Android needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The launcher is built from the recorded intent so that it follows the link on to its
        // screen.
        Robolectric.buildActivity(LauncherActivity.class, launcher).setup();
        Intent screen = AppTestSupport.nextStartedActivity();
        assertEquals("cn.solleza.dmprofile.ui.MyMessageActivity", screen.getComponent().getClassName());
        assertEquals("huanbei", screen.getData().getQueryParameter("category"));
    }

    @Test
    public void theAppsStartRegistersForPushAndBindsTheAliasOnTheServer() {
        String cjjId = DeviceIdProvider.getCjjId(app);
        // Registration runs in the background at app start; the test waits until the server holds
        // the alias for this device's id under "xiaomi".
        AppTestSupport.waitFor(() -> AppTestSupport.server().state.pushAlias(cjjId, "xiaomi") != null);
    }

    @Test
    public void arrivedPushIsKeptOnceAndMarksMessagesUnread() {
        MessageStatus.getInstance().init(app);
        // Cleared first, so only this push can set the flag.
        MessageStatus.getInstance().setHasNewMessage(false);
        push(PushMessageReceiver.TYPE_NOTIFICATION_ARRIVED, "dmlife://m", "41");
        assertTrue(new PushMessageDao(app).hasMessage("41"));
        assertTrue(MessageStatus.getInstance().hasNewMessage());

        MessageStatus.getInstance().setHasNewMessage(false);
        // The same msgId a second time must leave the flag cleared.
        push(PushMessageReceiver.TYPE_NOTIFICATION_ARRIVED, "dmlife://m", "41");
        assertFalse(MessageStatus.getInstance().hasNewMessage());
    }
}
