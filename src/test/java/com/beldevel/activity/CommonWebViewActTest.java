package com.beldevel.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common web view: shows the page it is given, keeps links inside and hands tel: to the dialer. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActTest {

    /**
     * The page loads the given URL, keeps other links in the same view and hands tel: links to the
     * dialer.
     */
    @Test
    public void loadsThePageAndDialsTelLinks() {
        String url = AppTestSupport.server().baseUrl() + "/pages/faq1.html";
        Intent intent = new Intent().putExtra(CommonWebViewAct.URL, url).putExtra(CommonWebViewAct.TITLE, "常见问题");
        CommonWebViewAct page = Robolectric.buildActivity(CommonWebViewAct.class, intent).setup().get();
        WebView web = page.findViewById(R.id.common_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("常见问题", ((TextView) page.findViewById(R.id.base_titleView)).getText().toString());

        String other = AppTestSupport.server().baseUrl() + "/pages/faq2.html";
        // true means the client handled the link and loaded it in this same web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel://4008001234");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void noUrlClosesThePage() {
        // Without a URL extra the page finishes at once.
        CommonWebViewAct page = Robolectric.buildActivity(CommonWebViewAct.class, new Intent()).setup().get();
        assertTrue(page.isFinishing());
    }
}
