package com.veltefen.huanbei.ui;

import android.content.Intent;
import android.net.Uri;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * LauncherActivity only forwards, so the intent it starts is the result.
     */
    private Intent open(Intent intent) {
        Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        return AppTestSupport.nextStartedActivity();
    }

    @Test
    public void linkOpensItsScreenWithItsQuery() {
        Intent login = open(new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://login?mobile=13800138000")));
        assertEquals("cn.solleza.dmlogin.ui.LoginActivity", login.getComponent().getClassName());
        assertEquals("13800138000", login.getData().getQueryParameter("mobile"));
    }

    @Test
    public void pushExtraUrlIsOpenedAndNothingFallsBackToTheShell() {
        // The link comes in the url extra, as a push carries it, and not as the intent's data.
        Intent push = new Intent().putExtra("url", "dmlife://msgList?category=huanbei");
        assertEquals("cn.solleza.dmprofile.ui.MyMessageActivity", open(push).getComponent().getClassName());
        // An intent with neither data nor a url falls back to the shell.
        assertEquals(MainActivity.class.getName(), open(new Intent()).getComponent().getClassName());
    }
}
