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
import static org.junit.Assert.assertNotNull;

/** Paying for a portfolio by bank card (dmlife://portfolioPay), its SMS code and the result page. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioPayTest {

    @Test
    public void payingAPortfolioBuysEachOfItsFunds() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100200001", null);
        // A bound card is needed before a card payment can be submitted.
        AppTestSupport.bindCard(user, "6222020200112233445", "工商银行");
        PortfolioPayActivity pay = Robolectric.buildActivity(PortfolioPayActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dmlife://portfolioPay?accountType=1&portfolioCode=P001&portfolioAmount=1000"))).setup().get();
        TextView title = (TextView) pay.findViewById(R.id.purchasedTitle);
        // The title comes from the server's portfolio answer, so wait for it before reading the
        // fund rows.
        AppTestSupport.waitFor(() -> "稳健组合".equals(title.getText().toString()));
        LinearLayout products = (LinearLayout) pay.findViewById(R.id.portfolioProductList);
        // 000001 carries 40% of P001: 1000 × 40% = 400.00元.
        assertEquals("400.00元", ((TextView) products.getChildAt(0).findViewById(R.id.productInfo)).getText().toString());
        // Fund rows sit at even indexes; the second fund is child 2, not child 1.
        assertEquals("安心纯债债券", ((TextView) products.getChildAt(2).findViewById(R.id.productName)).getText().toString());
        // The input groups thousands ("1,000.00元"), while the result page below shows "1000.00元".
        assertEquals("1,000.00元", ((EditText) pay.findViewById(R.id.purchaseAmountInput)).getText().toString());

        pay.findViewById(R.id.submit_button).performClick();
        Intent verify = AppTestSupport.nextStartedActivity();
        assertEquals(VCodeVerifyActivity.class.getName(), verify.getComponent().getClassName());
        PurchaseFlowTest.submitCode(verify, state.lastSmsCode(user.mobile));

        Intent result = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceTransactionSuccessActivity.class.getName(), result.getComponent().getClassName());
        // The 1000 is split by the fund weights: 400 into 000001 and 600 into 000003.
        assertEquals(400, state.holding(user.uid, "000001").cost, 0.001);
        assertEquals(600, state.holding(user.uid, "000003").cost, 0.001);
        // Both trades must carry the same non-null portfolio id, tying them to one portfolio
        // order.
        String portfolioId = state.fundTrades(user.uid).get(0).portfolioId;
        assertNotNull(portfolioId);
        assertEquals(portfolioId, state.fundTrades(user.uid).get(1).portfolioId);

        FinanceTransactionSuccessActivity success = Robolectric.buildActivity(FinanceTransactionSuccessActivity.class, result).setup().get();
        assertEquals("稳健组合", ((TextView) success.findViewById(R.id.productName)).getText().toString());
        assertEquals("1000.00元", ((TextView) success.findViewById(R.id.tradeAmount)).getText().toString());
    }

}
