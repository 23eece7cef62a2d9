package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.projectfoundation.data.model.NotCompletePortfolio;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Incomplete portfolios: the list the assets reminder opens, and one portfolio's trades (dmlife://notCompletePortfolioDetail) and its top-up. */
@RunWith(RobolectricTestRunner.class)
public class NotCompletePortfolioTest {

    /**
     * The list is built from the reminder handed over in the intent, without a server call.
     */
    @Test
    public void listOpensTheTappedPortfolio() {
        // the reminder of the assets answer, as MyAssetsActivity's reminder hands it on
        NotCompletePortfolio reminder = new Gson().fromJson("{\"reminderText\":\"您有1个组合尚未补齐\",\"pageNo\":1,\"hasMore\":false,"
                + "\"portfolios\":[{\"portfolioId\":\"P9\",\"portfolioName\":\"稳健组合\",\"amount\":\"500.00\"}]}", NotCompletePortfolio.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotCompletePortfolioListActivity.class).putExtra("notCompletePortfolios", reminder);
        NotCompletePortfolioListActivity list = Robolectric.buildActivity(NotCompletePortfolioListActivity.class, intent).setup().get();

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent detail = AppTestSupport.nextStartedActivity();
        assertEquals(NotCompletePortfolioDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P9", detail.getData().getQueryParameter("portfolioId"));
    }

    @Test
    public void detailListsThePortfolioTrades() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100700001", null);
        // The portfolio id is derived from the uid so each test user gets its own portfolio.
        String portfolioId = "P" + user.uid;
        state.purchase(user.uid, "110011", "易方达中小盘", "0", 600, portfolioId);
        state.purchase(user.uid, "000198", "天弘余额宝", "1", 400, portfolioId);

        Uri link = Uri.parse("dmlife://notCompletePortfolioDetail").buildUpon().appendQueryParameter("portfolioId", portfolioId)
                .appendQueryParameter("portfolioName", "稳健组合").build();
        NotCompletePortfolioDetailActivity detail = Robolectric.buildActivity(NotCompletePortfolioDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        LinearLayout trades = (LinearLayout) detail.findViewById(R.id.contentContanier);
        // One row per trade of the portfolio, so two purchases give two rows.
        AppTestSupport.waitFor(() -> trades.getChildCount() == 2);

        assertEquals("稳健组合", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        // Row 0 holds the fund bought second, so the latest trade is listed first.
        assertEquals("天弘余额宝", ((TextView) trades.getChildAt(0).findViewById(R.id.productName)).getText().toString());
        // Trade amounts are shown with two decimals: 400 becomes "400.00".
        assertEquals("400.00", ((TextView) trades.getChildAt(0).findViewById(R.id.tradeAmount)).getText().toString());
    }

    @Test
    public void toppingUpFromTheDetailBuysTheMissingFunds() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100700002", null);
        AppTestSupport.bindCard(user, "6222020200112233445", "工商银行");
        // 稳健组合 (P001: 000001 40%, 000003 60%) paid with 150 yuan, of which only 000001 was bought: it
        // lacks 90, less than the purchase minimum
        String portfolioId = "PF" + user.uid;
        // Entry holds uid, template code and amount paid: 150 × 40% = 60 bought of 000001, 150 ×
        // 60% = 90 still owed for 000003.
        state.portfolios.put(portfolioId, new String[]{user.uid, "P001", "150"});
        state.purchase(user.uid, "000001", "稳健增长混合", "0", 60, portfolioId);
        String incomplete = "/finance/portfolios/notComplete?uid=" + user.uid + "&token=" + user.token;
        // Precondition: the server must list the portfolio as incomplete before the top-up.
        assertTrue(AppTestSupport.get(incomplete).contains(portfolioId));

        NotCompletePortfolioDetailActivity detail = Robolectric.buildActivity(NotCompletePortfolioDetailActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dmlife://notCompletePortfolioDetail?portfolioId=" + portfolioId))).setup().get();
        LinearLayout trades = (LinearLayout) detail.findViewById(R.id.contentContanier);
        // Only the 000001 trade exists, so the detail shows one row.
        AppTestSupport.waitFor(() -> trades.getChildCount() == 1);
        detail.findViewById(R.id.actionButton).performClick();
        // Setting up the purchase action screen is what starts the portfolio payment screen read
        // next.
        Robolectric.buildActivity(PurchaseFundActionActivity.class, AppTestSupport.nextStartedActivity()).setup();
        PortfolioPayActivity pay = Robolectric.buildActivity(PortfolioPayActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        EditText amount = (EditText) pay.findViewById(R.id.purchaseAmountInput);
        // The amount is prefilled with the missing 90, shown as "90.00元".
        AppTestSupport.waitFor(() -> "90.00元".equals(amount.getText().toString()));
        pay.findViewById(R.id.submit_button).performClick();
        VCodeVerifyActivity code = Robolectric.buildActivity(VCodeVerifyActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        ((EditText) code.findViewById(R.id.vcodeInput)).setText(state.lastSmsCode(user.mobile));
        code.findViewById(R.id.submit_button).performClick();

        assertEquals(FinanceTransactionSuccessActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        // The top-up buys exactly the missing 90 of 000003.
        assertEquals(90, state.holding(user.uid, "000003").cost, 0.001);
        // After the top-up the portfolio must drop out of the incomplete list.
        assertFalse(AppTestSupport.get(incomplete).contains(portfolioId));
    }

}
