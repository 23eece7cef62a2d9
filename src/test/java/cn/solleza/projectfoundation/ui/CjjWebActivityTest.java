/*
 * Drives the web container activity under Robolectric from deep links and checks what its WebView
 * last loaded. Each test starts the server through AppTestSupport, logging in where the session
 * matters, and builds CjjWebActivity from an ACTION_VIEW intent. It then reads the shadow
 * WebView's last loaded URL, or calls the bridge entry points onWebMessage, onEvent and closePage
 * directly as a page would. The two helpers differ in lifecycle: firstPage only creates the
 * activity, so the page load is still the last URL, while open runs setup so the pages are
 * resumed.
 */
package cn.solleza.projectfoundation.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.event.ModuleCallbackPayloadEvent;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container (dmlife://wm?relativeUrl=...) and its JS bridge "webInterface". WebView runs no
 * JavaScript here: the test calls the bridge's methods as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class CjjWebActivityTest {

    @Test
    public void wmLinkLoadsTheServersPageWithTheSessionAndTellsItWhenShown() {
        String base = AppTestSupport.server().baseUrl();
        // The logged-in user's uid and sessionId are the values expected later as query parameters
        // on the loaded page.
        State.User user = AppTestSupport.logIn("13100100001", null);
        // Only create() runs here, so the last loaded URL is still the page itself. Uri.encode
        // keeps the slashes of the relative path inside the single relativeUrl parameter.
        ActivityController<CjjWebActivity> controller = Robolectric.buildActivity(CjjWebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://wm?relativeUrl=" + Uri.encode("/h5/about/userProtocol")))).create();
        WebView web = (WebView) controller.get().findViewById(R.id.webView);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Matching a prefix that ends in "?" shows the path is kept as given and the session
        // parameters are appended as a query string.
        assertTrue(page.toString(), page.toString().startsWith(base + "/h5/about/userProtocol?"));
        assertEquals(user.uid, page.getQueryParameter("uid"));
        assertEquals(user.sessionId, page.getQueryParameter("sessionId"));

        // Resuming replaces the last loaded URL with the visibility call; both flags are true
        // because the login happened before the activity was created.
        controller.start().resume();
        assertEquals("javascript:dmlife.pageDidBecomeVisible({\"wasLogon\":true,\"hasLogon\":true});", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFullAddressIsLoadedOnlyOnTheServer() {
        String base = AppTestSupport.server().baseUrl();
        AppTestSupport.logIn("13100100002", null);
        // A full address on the server's own base is loaded there, with a query string appended.
        assertTrue(firstPage("dmlife://webView?url=" + Uri.encode(base + "/pages/userProtocol.html"))
                .startsWith(base + "/pages/userProtocol.html?"));
        // A relative URL that names another host still yields an address on the server's base, not
        // the other host.
        String other = firstPage("dmlife://wm?relativeUrl=" + Uri.encode("http://example.com/page"));
        assertTrue(other, other.startsWith(base));
    }

    /**
     * Stops after create(), so the returned URL is the first page load rather than the later
     * pageDidBecomeVisible call.
     */
    private static String firstPage(String link) {
        CjjWebActivity web = Robolectric.buildActivity(CjjWebActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void pageOpensANativeModuleAndGetsItsAnswer() {
        // Only the server is started; this test does not depend on being logged in.
        AppTestSupport.server();
        CjjWebActivity web = open("dmlife://wm?relativeUrl=/finance/pages/monthReport");
        // The page's message names the module by its url key, carries a callbackKey and nests the
        // module's own params. The asserts below expect both the params and the key to reach the
        // started module as query parameters of its data URI.
        web.onWebMessage("{\"event\":\"se_openModule\",\"params\":{\"url\":\"fundProducts\",\"callbackKey\":\"cb1\",\"params\":{\"fundType\":\"1\"}}}");
        Intent module = AppTestSupport.nextStartedActivity();
        assertEquals("cn.solleza.dmfinance.ui.FundProductsActivity", module.getComponent().getClassName());
        assertEquals("1", module.getData().getQueryParameter("fundType"));
        assertEquals("cb1", module.getData().getQueryParameter("callbackKey"));

        // the module's answer, as the event bus hands it to the page (posting it would also reach the
        // purchase routers other tests left open)
        web.onEvent(new ModuleCallbackPayloadEvent("cb1", "done"));
        // The callback key is passed single-quoted, and the payload is passed JSON-encoded, so
        // "done" arrives as a quoted string.
        assertEquals("javascript:dmlife.onModuleCallbackFromNative('cb1',\"done\");",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void closePageEndingTheFlowClosesThePagesOfTheFlow() {
        AppTestSupport.server();
        // Two pages opened with inFlow=true are placed around one opened without it, so the close
        // has to pick flow pages out of a mixed stack.
        CjjWebActivity inFlow = open("dmlife://wm?relativeUrl=/h5/step1&inFlow=true");
        CjjWebActivity outside = open("dmlife://wm?relativeUrl=/h5/other");
        CjjWebActivity last = open("dmlife://wm?relativeUrl=/h5/step2&inFlow=true");

        // completeFlow true closes the calling page and every earlier page marked inFlow, and
        // leaves pages outside the flow open.
        last.closePage("{\"completeFlow\":true}");
        assertTrue(last.isFinishing());
        assertTrue(inFlow.isFinishing());
        assertFalse(outside.isFinishing());
    }

    /**
     * setup() takes each page through create, start and resume, so all three are live when
     * closePage runs.
     */
    private static CjjWebActivity open(String link) {
        return Robolectric.buildActivity(CjjWebActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

}
