/*
 * Handles MiPush callbacks. When a message arrives or is clicked, it reports to PushReporter with
 * a JSON summary built by buildEventJson. An arrived message whose msgId is not yet stored is
 * saved through PushMessageDao; depending on its url host it may set the new-message or new-news
 * flag, and a MessageRefreshEvent is posted. A click opens LauncherActivity with the message url
 * through the analytics aspect's around advice. Command results record the registration id and
 * alias, and a successful register sets the alias to that id; this state lives only in the
 * receiver's instance fields.
 */
package com.veltefen.huanbei.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.solleza.projectfoundation.PushReporter;
import cn.solleza.projectfoundation.db.PushMessageDao;
import cn.solleza.projectfoundation.event.MessageRefreshEvent;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.MessageStatus;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.veltefen.cjjanalytics.core.AnalyticsTracker;
import com.veltefen.cjjanalytics.model.TrackEvent;
import com.veltefen.huanbei.ui.LauncherActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
    /**
     * Built once by the static initializer and reused for the join point of every click.
     */
    private static JoinPoint.StaticPart startActivityJoinPoint = null;
    private String mRegId;
    private String mTopic;
    private String mAlias;

    static {
        initJoinPoints();
    }

    /**
     * An eventType of 1 stamps popupTime for an arrival; any other value stamps clickTime. Both
     * use the current local time to the minute in the "yyyy-MM-dd HH:mm" pattern. When there is no
     * url extra, putting null for jumpUrl removes that key, so the JSON omits it.
     */
    private String buildEventJson(MiPushMessage message, int eventType) {
        JSONObject j = new JSONObject();
        try {
            j.put("title", message.getTitle());
            j.put("pushProvider", "xiaomi");
            j.put("jumpUrl", (message.getExtra() == null || !message.getExtra().containsKey("url")) ? null : (String) message.getExtra().get("url"));
            if (eventType == 1) {
                j.put("popupTime", DateFormat.format("yyyy-MM-dd HH:mm", new Date()).toString());
            } else {
                j.put("clickTime", DateFormat.format("yyyy-MM-dd HH:mm", new Date()).toString());
            }
        } catch (Exception e) {
        }
        return j.toString();
    }

    /** Prepares the static join point of the woven startActivity call. */
    private static void initJoinPoints() {
        // Describes the startActivity(Context, Intent) call as a method-call join point, giving
        // the advice the call's signature.
        Factory factory = new Factory("MiPushMessageReceiver.java", MiPushMessageReceiver.class);
        startActivityJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "startActivity", "android.content.Context", "android.content.Intent", "arg0", "", "void"),
                64);
    }

    static final void startActivityBody(MiPushMessageReceiver receiver, Context context, Intent intent, JoinPoint joinPoint) {
        context.startActivity(intent);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // A topic takes precedence, and the alias is recorded only when the topic is empty; the
        // pass-through content itself is not processed here.
        if (!TextUtils.isEmpty(message.getTopic())) {
            this.mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            this.mAlias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            this.mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            this.mAlias = message.getAlias();
        }
        // The click is reported before the activity is launched; eventType 2 makes it a clickTime
        // stamp.
        PushReporter.reportEvent(context, PushReporter.EVENT_CLICKED, buildEventJson(message, 2));
        // This is the target when the message has no url extra; a url extra that is not a String
        // throws ClassCastException at the cast below.
        String clickUrl = "dmlife://appShell";
        if (message.getExtra() != null && message.getExtra().containsKey("url")) {
            clickUrl = (String) message.getExtra().get("url");
        }
        Intent intent = new Intent(context, LauncherActivity.class);
        // Intent.FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // LauncherActivity receives the target under the "url" extra.
        intent.putExtra("url", clickUrl);
        // The activity is started through the analytics aspect's around advice
        JoinPoint joinPoint = Factory.makeJP(startActivityJoinPoint, this, context, intent);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        // The order of the argument array (receiver, context, intent, join point) matches the
        // parameters of startActivityBody.
        Object[] args = {this, context, intent, joinPoint};
        analyticsManager.aroundStartActivity(new StartActivityClosure(args).linkClosureAndJoinPoint(4112));
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            this.mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            this.mAlias = message.getAlias();
        }
        PushMessageDao pushMessageDao = new PushMessageDao(context);
        // Stays empty when there is no url extra, so the saved row then has an empty url.
        String savedUrl = "";
        // Without a msgId extra, the empty string serves both for the duplicate check and as the
        // stored id.
        String msgId = "";
        if (message.getExtra() != null && message.getExtra().containsKey("msgId")) {
            msgId = (String) message.getExtra().get("msgId");
        }
        // The arrival is reported before the duplicate check, so a repeated delivery is reported
        // again but not stored again.
        PushReporter.reportEvent(context, PushReporter.EVENT_ARRIVED, buildEventJson(message, 1));
        if (!pushMessageDao.hasMessage(msgId)) {
            if (message.getExtra() != null && message.getExtra().containsKey("url")) {
                savedUrl = (String) message.getExtra().get("url");
                Uri clickUrl = Uri.parse(savedUrl);
                MessageStatus.getInstance().init(context);
                if ("message".equalsIgnoreCase(clickUrl.getHost()) || "m".equalsIgnoreCase(clickUrl.getHost())) {
                    MessageStatus.getInstance().setHasNewMessage(true);
                } else if ("article".equalsIgnoreCase(clickUrl.getHost()) || "a".equalsIgnoreCase(clickUrl.getHost()) || "subject".equalsIgnoreCase(clickUrl.getHost()) || "s".equalsIgnoreCase(clickUrl.getHost()) || "column".equalsIgnoreCase(clickUrl.getHost()) || "c".equalsIgnoreCase(clickUrl.getHost())) {
                    MessageStatus.getInstance().setHasNewNews(true);
                }
                // The refresh is posted for any message that carries a url, even when neither flag
                // was set.
                EventBus.getDefault().post(new MessageRefreshEvent(true));
            }
            // The message is stored with the current time and "xiaomi" as its provider.
            pushMessageDao.saveMessage(message.getContent(), Calendar.getInstance().getTime(), savedUrl, "xiaomi", msgId);
        }
        // Tracked on every arrival, duplicates included.
        AnalyticsTracker.track(context, new TrackEvent(context, "$push_noti", message.getContent()));
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing argument yields null instead of an index exception.
        String cmdArg1 = (arguments == null || arguments.size() <= 0) ? null : (String) arguments.get(0);
        String cmdArg2 = (arguments == null || arguments.size() <= 1) ? null : (String) arguments.get(1);
        if ("register".equals(command)) {
            // Only a zero result code changes state, here and in every branch below.
            if (message.getResultCode() == 0) {
                this.mRegId = cmdArg1;
                // After registering, the new registration id itself is set as the device alias.
                MiPushClient.setAlias(context, this.mRegId, null);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                this.mAlias = cmdArg1;
                // The alias is bound at PushReporter only when it is non-empty and differs from
                // the value cached under "xiaomi", so an unchanged alias is not bound again.
                if (StringUtils.isNotEmpty(this.mAlias) && !this.mAlias.equals(MessageDataCache.getInstance().get("xiaomi"))) {
                    PushReporter.bindAlias(context, "xiaomi", this.mAlias);
                }
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                // After unset-alias, mAlias takes the command's argument rather than being cleared
                // to null.
                this.mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("accept-time".equals(command) && message.getResultCode() == 0) {
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = (arguments == null || arguments.size() <= 0) ? null : (String) arguments.get(0);
        if ("register".equals(command) && message.getResultCode() == 0) {
            // Only the registration id is recorded here; setting the alias happens in the register
            // branch of onCommandResult.
            this.mRegId = cmdArg1;
        }
    }
}
