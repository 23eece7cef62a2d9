/*
 * Robolectric tests for the trade records list and the trade detail screen. Each test logs a user
 * in and seeds trades through the stub server's State. The list test checks the unfiltered rows,
 * switches to redeems with a radio button, then opens the detail from a row. The detail test
 * checks a confirmed purchase and the toast shown when the link has no trade id.
 */
package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/** Trade records (dmlife://tradeList) and one trade's detail (dmlife://tradeDetail). */
@RunWith(RobolectricTestRunner.class)
public class TradeListActivityTest {

    @Test
    public void tradeListFiltersRedeemsAndOpensTheDetail() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13101200001", null);
        state.purchase(user.uid, "110011", "易方达中小盘", "0", 1000, null);
        state.purchase(user.uid, "000198", "天弘余额宝", "1", 500, null);
        // Two purchases and one redeem give three trades. The redeem's txId is kept to check the
        // detail link later.
        State.FundTrade redeem = state.redeem(user.uid, "110011", 100, null);

        TradeListActivity trades = Robolectric.buildActivity(TradeListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://tradeList?accountType=1&fundttType="))).setup().get();
        ListView rows = ((PullToRefreshListView) trades.findViewById(R.id.listView)).getRefreshableView();
        AppTestSupport.waitFor(() -> rows.getAdapter().getCount() == 3);

        ((RadioGroup) trades.findViewById(R.id.tradeGroup)).check(R.id.tradeRedeem);
        // Waiting also for the loading dialog to close makes sure the single row is from the
        // redeem filter's answer before it is read.
        AppTestSupport.waitFor(() -> rows.getAdapter().getCount() == 1 && !trades.loadingDialog.isShowing());
        assertEquals(trades.getString(R.string.trade_redeem),
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tradeAction)).getText().toString());
        // The clicked row's detail link must carry the redeem's transaction id.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent detail = AppTestSupport.nextStartedActivity();
        assertEquals(TradeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(redeem.txId, detail.getData().getQueryParameter("txId"));
    }

    @Test
    public void tradeDetailShowsTheConfirmedTrade() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13101200002", null);
        State.FundTrade purchase = state.purchase(user.uid, "110011", "易方达中小盘", "0", 1000, null);
        // The trade's id is posted to the stub server's admin endpoint before the detail opens, so
        // the detail has a confirmed amount to show.
        AppTestSupport.post("/_admin/trade", "{\"txId\":\"" + purchase.txId + "\"}");

        Uri link = Uri.parse("dmlife://tradeDetail?accountType=0&productType=1&fundCode=110011&txId=" + purchase.txId);
        TradeDetailActivity detail = Robolectric.buildActivity(TradeDetailActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        LinearLayout content = (LinearLayout) detail.findViewById(R.id.contentView);
        // The confirmed amount view exists only after the detail's answer is drawn, so the test
        // waits for it rather than for contentView.
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.confirmedAmountValue) != null);

        assertEquals("易方达中小盘", ((TextView) content.findViewById(R.id.productName)).getText().toString());
        assertEquals(detail.getString(R.string.trade_purchase), ((TextView) content.findViewById(R.id.tradeAction)).getText().toString());
        // The 1000 purchase is shown with two decimals.
        assertEquals("1000.00", ((TextView) detail.findViewById(R.id.confirmedAmountValue)).getText().toString());
        assertEquals("确认份额", ((TextView) content.findViewById(R.id.stepTwoTitle)).getText().toString());

        // a link without the trade's id: the server refuses it and the screen says so
        Robolectric.buildActivity(TradeDetailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://tradeDetail?accountType=0"))).setup();
        // The wait ends only when the latest toast says the trade is unknown, so an earlier toast
        // cannot satisfy it.
        AppTestSupport.waitFor(() -> "没有这笔交易".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

}
