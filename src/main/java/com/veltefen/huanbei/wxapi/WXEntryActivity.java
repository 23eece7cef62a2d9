/*
 * Receives requests from the messaging SDK's handler base class. A request to bring up this app
 * relaunches it through its own launch intent. A request to show a message toasts the extInfo of
 * an app-extension payload.
 */
package com.veltefen.huanbei.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        //第三方应用程序从微信终端接收到一个消息时，会调用第三方应用程序中的onGetMessageFromWXReq方法
        //此处为弹出本app
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        //微信客户端返回第三方应用程序时，会调用第三方应用程序的onShowMessageFromWXReq方法
        //根据具体情况返回带回显信息的界面
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
