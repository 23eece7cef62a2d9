/*
 * Robolectric tests for the product web page activity, its JavaScript bridge and the tip mask
 * activity it can start. Each test first calls AppTestSupport.server(), then builds activities
 * from deep-link intents. Intents that a screen starts are read back with nextStartedActivity and
 * either checked or built into the next activity. Bridge methods are called directly on the
 * activity, which is the object the page registers as "webInterface". WebViewClient callbacks are
 * fired by hand through the WebView's shadow.
 */
package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.projectfoundation.model.bean.TipItem;

import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page (FinanceWebActivity, dmlife://financeProductDescription), its reload and the tip mask it opens. */
@RunWith(RobolectricTestRunner.class)
public class FinanceWebTest {

    @Test
    public void productPageOpenedFromATopicShowsItsLoadStateAndItsBuyButtonStartsThePurchase() {
        // The server's base URL is the prefix that the product page's loaded URL must start with.
        String base = AppTestSupport.server().baseUrl();
        // The topic detail is the screen that starts the product page in this flow, so the page's
        // intent comes from a real click and not from a hand-built link.
        FundTopicDetailActivity topic = Robolectric.buildActivity(FundTopicDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://fundTopicDetail?=steady"))).setup().get();
        ListView funds = topic.listView.getRefreshableView();
        // The adapter count includes header views, so a count above the header count means at
        // least one fund row has arrived from the server.
        AppTestSupport.waitFor(() -> funds.getAdapter().getCount() > funds.getHeaderViewsCount());
        // The first position after the headers is the first fund; clicking the view the adapter
        // builds for it starts the product page.
        funds.getAdapter().getView(funds.getHeaderViewsCount(), null, funds).performClick();
        // created only: resuming it loads the script that tells the page it became visible
        FinanceWebActivity page = Robolectric.buildActivity(FinanceWebActivity.class, AppTestSupport.nextStartedActivity()).create().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is checked, so anything the activity appends after the product path does
        // not affect the test.
        assertTrue(url, url.startsWith(base + "/finance/page/product/000001"));
        assertEquals("稳健增长混合", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        View failed = page.findViewById(R.id.noContentFrame);
        // A finished load keeps the failure frame hidden, and a later load error shows it. Both
        // callbacks go through the client the activity installed on its WebView.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, failed.getVisibility());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, the error a failed name lookup reports.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, failed.getVisibility());

        // the page's button: webInterface.didTouchPurchaseButton('0')
        assertSame(page, shadowOf(web).getJavascriptInterface("webInterface"));
        page.didTouchPurchaseButton("0");
        // The purchase intent carries the product's code, the fund type passed to the bridge call,
        // and an account type of "2" for a page reached from a topic.
        Intent buy = AppTestSupport.nextStartedActivity();
        assertEquals(PurchaseFundActionActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("000001", buy.getData().getQueryParameter("fundCode"));
        assertEquals("0", buy.getData().getQueryParameter("fundttType"));
        assertEquals("2", buy.getData().getQueryParameter("accountType"));
    }

    @Test
    public void productPageReloadedByItsPageLoadsItAgain() {
        // The product page must be reloaded from this server, so its base URL is kept for the
        // final check.
        String base = AppTestSupport.server().baseUrl();
        FinanceWebActivity page = Robolectric.buildActivity(FinanceWebActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dmlife://financeProductDescription?productCode=000001&accountType=1"))).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        // the title, the share button and the page's frame have room (Robolectric's WebView itself stays 0 by 0)
        ShadowLooper.idleMainLooper();
        assertTrue(page.findViewById(R.id.title_text).getWidth() > 0 && page.findViewById(R.id.actionImage).getWidth() > 0
                && ((View) web.getParent()).getHeight() > 0);
        web.loadUrl("about:blank"); // a mark: the reload has to load the product page again

        // the page's script: webInterface.reload()
        ((FinanceWebActivity) shadowOf(web).getJavascriptInterface("webInterface")).reload();
        // The reload is not awaited directly; the test waits until the last loaded URL is no
        // longer the marker.
        AppTestSupport.waitFor(() -> !"about:blank".equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(base + "/finance/page/product/000001"));
    }

    @Test
    public void tipMaskShowsTheTipsOnceAndOnlyItsButtonClosesIt() {
        // Called only to start the server; the page needs it even though its return value is
        // unused.
        AppTestSupport.server();
        ArrayList<TipItem> tips = new ArrayList<>();
        tips.add(new TipItem("收益稳健", "历史业绩优秀"));
        tips.add(new TipItem("随存随取", "赎回快速到账"));
        // The first open of a page with showFinanceTips=true starts the mask, and the tips travel
        // in the intent's extras.
        openPageWithTips(tips);
        Intent maskIntent = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceTipMaskActivity.class.getName(), maskIntent.getComponent().getClassName());

        FinanceTipMaskActivity mask = Robolectric.buildActivity(FinanceTipMaskActivity.class, maskIntent).setup().get();
        ViewGroup content = (ViewGroup) mask.findViewById(R.id.contentView);
        // One child is shown per tip, in list order, so child 1 holds the second tip's title.
        assertEquals(2, content.getChildCount());
        assertEquals("随存随取", ((TextView) content.getChildAt(1).findViewById(R.id.tipTitle)).getText().toString());
        // Back must not close the mask (isFinishing stays false); only the action button finishes
        // it.
        mask.onBackPressed();
        assertFalse(mask.isFinishing());
        mask.findViewById(R.id.actionButton).performClick();
        assertTrue(mask.isFinishing());

        // the second time the page opens, the tips stay hidden
        openPageWithTips(tips);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pageBridgeShowsItsExplanationAndItsProductInstructions() throws InterruptedException {
        // Started only for its side effects; the page's bridge calls below need a running server.
        AppTestSupport.server();
        FinanceWebActivity page = Robolectric.buildActivity(FinanceWebActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dmlife://financeProductDescription?productCode=000001&accountType=1"))).setup().get();
        // WebView calls its bridge on a thread of its own
        Thread bridge = new Thread(() -> page.showExplaination("费率说明", "申购费率0.15%"));
        // Joining waits for the bridge call to return before the dialog is looked for, so the
        // dialog has been posted by then.
        bridge.start();
        bridge.join();
        AppTestSupport.dialogText("费率说明");

        // The argument is a JSON array of title and content objects, the same pair a TipItem
        // holds. The mask it starts shows them, and the last child is checked for the title.
        page.showProductInstruction("[{\"title\":\"收益稳健\",\"content\":\"历史业绩优秀\"}]");
        FinanceTipMaskActivity mask = Robolectric.buildActivity(FinanceTipMaskActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        ViewGroup content = (ViewGroup) mask.findViewById(R.id.contentView);
        assertEquals("收益稳健", ((TextView) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.tipTitle)).getText().toString());
    }

    /** The money product page as the finance home opens it. */
    private static void openPageWithTips(ArrayList<TipItem> tips) {
        // The money product link: the fund name is non-ASCII, so Uri.encode escapes it for the
        // query. isMoney and showFinanceTips mark it as the page that can start the tip mask.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://financeProductDescription?productCode=000004&fundName="
                + Uri.encode("活期宝货币A") + "&accountType=1&isMoney=true&showFinanceTips=true"));
        Bundle extras = new Bundle();
        // ArrayList is Serializable, so the tips travel as one extra under "recommendDesc".
        extras.putSerializable("recommendDesc", tips);
        intent.putExtras(extras);
        // setup() runs the activity through create, start and resume, and the mask is started
        // somewhere in these steps; the activity itself is not kept.
        Robolectric.buildActivity(FinanceWebActivity.class, intent).setup();
    }
}
