package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Redeeming from a portfolio (dmlife://portfolioRedeem?portfolioId=...): its funds, the SMS code, the result. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioRedeemTest {

    @Test
    public void redeemingFromAPortfolioSellsFromEachOfItsFunds() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13101300001", null);
        // nanoTime gives the portfolio an id no other test uses.
        String portfolioId = "PF" + System.nanoTime();
        state.purchase(user.uid, "000001", "稳健增长混合", "0", 400, portfolioId);
        state.purchase(user.uid, "000003", "安心纯债债券", "0", 600, portfolioId);
        // Shares are recorded before redeeming so each fund's decrease can be checked.
        double shares1 = state.holding(user.uid, "000001").shares, shares3 = state.holding(user.uid, "000003").shares;

        PortfolioRedeemActivity redeem = Robolectric.buildActivity(PortfolioRedeemActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://portfolioRedeem?portfolioId=" + portfolioId))).setup().get();
        TextView title = (TextView) redeem.findViewById(R.id.purchasedTitle);
        // The portfolio has no name here, so the title is "组合" followed by its id.
        AppTestSupport.waitFor(() -> ("组合" + portfolioId).equals(title.getText().toString()));
        LinearLayout products = (LinearLayout) redeem.findViewById(R.id.portfolioProductList);
        assertEquals("稳健增长混合", ((TextView) products.getChildAt(0).findViewById(R.id.productName)).getText().toString());
        // Fund rows sit at even indexes, so the second fund is child 2.
        assertEquals("安心纯债债券", ((TextView) products.getChildAt(2).findViewById(R.id.productName)).getText().toString());

        ((EditText) redeem.findViewById(R.id.purchaseAmountInput)).setText("100");
        redeem.findViewById(R.id.submit_button).performClick();
        Intent verify = AppTestSupport.nextStartedActivity();
        assertEquals(VCodeVerifyActivity.class.getName(), verify.getComponent().getClassName());
        PurchaseFlowTest.submitCode(verify, state.lastSmsCode(user.mobile));

        Intent result = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceTransactionSuccessActivity.class.getName(), result.getComponent().getClassName());
        // Both holdings must shrink, showing the redemption is spread over every fund of the
        // portfolio.
        assertTrue(state.holding(user.uid, "000001").shares < shares1);
        assertTrue(state.holding(user.uid, "000003").shares < shares3);
        FinanceTransactionSuccessActivity page = Robolectric.buildActivity(FinanceTransactionSuccessActivity.class, result).setup().get();
        assertEquals("组合" + portfolioId, ((TextView) page.findViewById(R.id.productName)).getText().toString());
        // The result page names the action as a redemption.
        assertEquals("赎回", ((TextView) page.findViewById(R.id.tradeAction)).getText().toString());
    }

}
