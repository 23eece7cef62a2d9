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

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatAskingForAMessageBringsTheAppBack() {
        AppTestSupport.server();
        Intent fromWeChat = new Intent().putExtra(WechatHandlerActivity.EXTRA_REQUEST, WechatHandlerActivity.REQUEST_GET);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        assertEquals(BootActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
