package com.veltefen.huanbei.wxapi;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.BootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatAskingForAMessageBringsTheAppBack() {
        AppTestSupport.server();
        // The handler calls onGetMessageFromWXReq only when EXTRA_REQUEST is set; with no request
        // it only logs and finishes.
        Intent fromWeChat = new Intent().putExtra(WechatHandlerActivity.EXTRA_REQUEST, WechatHandlerActivity.REQUEST_GET);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        Intent boot = AppTestSupport.nextStartedActivity();
        assertEquals(BootActivity.class.getName(), boot.getComponent().getClassName());
        // the finishing WeChat entry is not counted: the boot goes on
        assertFalse(Robolectric.buildActivity(BootActivity.class, boot).setup().get().isFinishing());
    }
}
