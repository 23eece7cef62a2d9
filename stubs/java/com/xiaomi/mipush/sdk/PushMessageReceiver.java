// Stand-in for Xiaomi push's PushMessageReceiver (not served by any registry): a BroadcastReceiver
// that hands the MiPushMessage or MiPushCommandMessage carried by an ACTION_RECEIVE_MESSAGE intent
// (see intentFor) to the callback named by its type. A test, the start command or MiPushClient
// sends that intent; nothing comes from a push server.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "mipush_type", EXTRA_PAYLOAD = "mipush_payload";
    public static final String TYPE_PASS_THROUGH = "pass_through", TYPE_NOTIFICATION_ARRIVED = "notification_arrived",
            TYPE_NOTIFICATION_CLICKED = "notification_clicked", TYPE_COMMAND_RESULT = "command_result",
            TYPE_REGISTER_RESULT = "register_result";

    /** An intent that delivers {@code payload} as {@code type} to the receivers of this package. */
    public static Intent intentFor(Context context, String type, Serializable payload) {
        return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_TYPE, type).putExtra(EXTRA_PAYLOAD, payload);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        String type = String.valueOf(intent.getStringExtra(EXTRA_TYPE));
        Object payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
        if (payload instanceof MiPushMessage) {
            MiPushMessage m = (MiPushMessage) payload;
            if (type.equals(TYPE_PASS_THROUGH)) onReceivePassThroughMessage(context, m);
            if (type.equals(TYPE_NOTIFICATION_ARRIVED)) onNotificationMessageArrived(context, m);
            if (type.equals(TYPE_NOTIFICATION_CLICKED)) onNotificationMessageClicked(context, m);
        } else if (payload instanceof MiPushCommandMessage) {
            MiPushCommandMessage m = (MiPushCommandMessage) payload;
            if (type.equals(TYPE_REGISTER_RESULT)) onReceiveRegisterResult(context, m);
            if (type.equals(TYPE_COMMAND_RESULT)) onCommandResult(context, m);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) { }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) { }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) { }

    public void onCommandResult(Context context, MiPushCommandMessage message) { }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) { }
}
