/*
 * Robolectric tests for the assets screen and its options sheet against the stub server's State.
 * Each test logs a user in, seeds holdings straight into State with purchase(), and opens the
 * screen from a deep link. The tests then check the rendered total and rows, the reload after an
 * account-changed event, the path to trade records, and the toast shown for an ended session.
 */
package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.projectfoundation.event.AccountChangedEvent;

import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My assets (dmlife://myAssets) and its options sheet (dmlife://assetOptions). */
@RunWith(RobolectricTestRunner.class)
public class MyAssetsActivityTest {

    @Test
    public void myAssetsShowsTheHoldingAndOpensItsDetail() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100400001", null);
        // The purchase is written straight into the server's state, so the screen's first load
        // already finds a holding.
        state.purchase(user.uid, "110022", "易方达消费行业", "0", 1000, null);
        State.Holding holding = state.holding(user.uid, "110022");

        MyAssetsActivity assets = open("dmlife://myAssets?accountType=1");
        AppTestSupport.waitFor(() -> ((LinearLayout) assets.findViewById(R.id.assetDetails)).getChildCount() > 0);

        // The expected total is shares times net value, formatted to two places. Locale.ROOT keeps
        // the decimal point a dot in any default locale, so 400 shares at 2.5 gives "1000.00".
        assertEquals(String.format(Locale.ROOT, "%.2f", holding.shares * state.netValue("110022")),
                ((TextView) assets.findViewById(R.id.totalAsset)).getText().toString());
        assertEquals("易方达消费行业", ((TextView) assets.findViewById(R.id.productName)).getText().toString());
        // Tapping the holding's row opens its detail, and the fund code is passed in the link.
        assets.findViewById(R.id.productContent).performClick();
        Intent hold = AppTestSupport.nextStartedActivity();
        assertEquals(ProductHoldActivity.class.getName(), hold.getComponent().getClassName());
        assertEquals("110022", hold.getData().getQueryParameter("fundCode"));
    }

    @Test
    public void aFirstHoldingTakesThePlaceOfTheEmptyPlaceholderOnReturn() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100400004", null);
        ActivityController<MyAssetsActivity> controller = Robolectric.buildActivity(MyAssetsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://myAssets?accountType=1"))).setup();
        MyAssetsActivity assets = controller.get();
        // The first load has to finish before the placeholder check, or it could still be hidden
        // for lack of data.
        AppTestSupport.waitForAnswers();
        View empty = assets.findViewById(R.id.emptyProductLayout);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // a purchase elsewhere changes the account; the screen loads again when it comes back
        state.purchase(user.uid, "110022", "易方达消费行业", "0", 1000, null);
        // The event is delivered by hand before pause and resume. The wait below passes only if
        // the screen's reload on return finds the new holding.
        assets.onEvent(new AccountChangedEvent());
        controller.pause().resume();
        AppTestSupport.waitFor(() -> ((LinearLayout) assets.findViewById(R.id.assetDetails)).getChildCount() > 0);
        // With a holding shown, the empty placeholder must be gone.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void assetOptionsOpenTheTradeRecords() {
        AppTestSupport.logIn("13100400002", null);
        MyAssetsActivity assets = open("dmlife://myAssets?accountType=1");
        // The title's action button opens the options sheet, which is then built from the started
        // intent.
        assets.findViewById(R.id.title_action).performClick();
        Intent options = AppTestSupport.nextStartedActivity();
        assertEquals(AssetOptionsActivity.class.getName(), options.getComponent().getClassName());

        AssetOptionsActivity sheet = Robolectric.buildActivity(AssetOptionsActivity.class, options).setup().get();
        sheet.findViewById(R.id.tradeRecordFrame).performClick();
        Intent trades = AppTestSupport.nextStartedActivity();
        assertEquals(TradeListActivity.class.getName(), trades.getComponent().getClassName());
        assertEquals("1", trades.getData().getQueryParameter("accountType"));
        // The sheet passes its account type on to the trade list and finishes itself after
        // starting it.
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void myAssetsTellsTheUserWhenTheSessionIsOut() {
        State.User user = AppTestSupport.logIn("13100400003", null);
        // Ending the session on the server leaves the app holding a token the server no longer
        // accepts.
        AppTestSupport.server().state.logout(user.token);

        open("dmlife://myAssets?accountType=1");
        // The toast is awaited first because the refusal arrives after the screen's request.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private static MyAssetsActivity open(String link) {
        // Builds the assets screen from a VIEW intent for the link and runs it through setup()
        // before returning it.
        return Robolectric.buildActivity(MyAssetsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

}
