package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The third-party finance page (dmlife://financeProxyWeb): the page loads and its form is filled with the user's data. */
@RunWith(RobolectricTestRunner.class)
public class ProxyWebTest {

    @Test
    public void loadedPageGetsTheUserAndCardFilledIn() {
        String base = AppTestSupport.server().baseUrl();
        // The url parameter is a relative path, and the loaded URL shows it resolved against the
        // stub server's base. The Chinese values are percent-encoded so the link parses.
        String link = "dmlife://financeProxyWeb?url=/finance/page/protocol/investment&title=" + Uri.encode("开户")
                + "&userName=" + Uri.encode("张三") + "&userIdNumber=11010119900307123X&bankCardNumber=6222020200112233445&bankName="
                + Uri.encode("工商银行");
        FinanceProxyWebActivity web = Robolectric.buildActivity(FinanceProxyWebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webView);
        assertEquals(base + "/finance/page/protocol/investment", shadowOf(view).getLastLoadedUrl());
        // The form is filled through a javascript: URL, which does nothing unless JavaScript is
        // enabled.
        assertTrue(view.getSettings().getJavaScriptEnabled());

        // the WebView tells its client when the page has loaded
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calling the client directly stands in for the page finishing. The fill script is loaded
        // after this call, so the last loaded URL is now the script.
        client.onPageFinished(view, base + "/finance/page/protocol/investment");
        String script = shadowOf(view).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:"));
        assertTrue(script, script.contains("getElementsByName(\"userName\"),function(e){e.value=\"张三\";}"));
        assertTrue(script, script.contains("getElementsByName(\"userIdNumber\"),function(e){e.value=\"11010119900307123X\";}"));
        assertTrue(script, script.contains("getElementsByName(\"bankCardNumber\"),function(e){e.value=\"6222020200112233445\";}"));
        assertTrue(script, script.contains("getElementsByName(\"bankName\"),function(e){e.value=\"工商银行\";}"));

        assertTrue(client.shouldOverrideUrlLoading(view, "dmlife://myAssets"));
        assertEquals(MyAssetsActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
