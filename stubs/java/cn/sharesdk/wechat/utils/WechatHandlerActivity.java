// Stand-in for ShareSDK's WechatHandlerActivity (not served by any registry): the activity WeChat
// opens in the app. WeChat is not installed here: an intent without a message is logged as "nothing
// received"; one that carries EXTRA_REQUEST (sent by a test or the start command) reaches
// onGetMessageFromWXReq or onShowMessageFromWXReq. The activity then closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WechatHandlerActivity extends Activity {
    /** REQUEST_GET: WeChat asks the app for a message; REQUEST_SHOW: WeChat returns with one. */
    public static final String EXTRA_REQUEST = "wechat_request", REQUEST_GET = "get", REQUEST_SHOW = "show";
    /** Optional message parts; EXTRA_EXT_INFO makes the message carry a WXAppExtendObject. */
    public static final String EXTRA_TITLE = "wechat_title", EXTRA_EXT_INFO = "wechat_ext_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String request = intent == null ? null : intent.getStringExtra(EXTRA_REQUEST);
        if (request == null) {
            Log.i("WechatHandler", "WeChat is not installed: no message received");
        } else {
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = intent.getStringExtra(EXTRA_TITLE);
            if (intent.hasExtra(EXTRA_EXT_INFO)) msg.mediaObject = new WXAppExtendObject(intent.getStringExtra(EXTRA_EXT_INFO));
            if (REQUEST_GET.equals(request)) onGetMessageFromWXReq(msg);
            if (REQUEST_SHOW.equals(request)) onShowMessageFromWXReq(msg);
        }
        finish();
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) { }

    /** WeChat returns to the app with a message to show. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) { }
}
