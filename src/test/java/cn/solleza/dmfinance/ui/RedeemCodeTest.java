package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/** The SMS code that ends a fund redeem (the code screen RedeemActivity opens) and the redeem's result page. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeTest {

    @Test
    public void theCodeRedeemsTheSharesAndTheResultShowsTheRedeem() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100500001", null);
        // A purchase seeded in the stub state gives a holding to redeem without going through the
        // purchase screens.
        state.purchase(user.uid, "000003", "安心纯债债券", "0", 1000, null);
        double shares = state.holding(user.uid, "000003").shares;

        // The code typed next is the one the redeem form's submit sent.
        VCodeVerifyActivity code = Robolectric.buildActivity(VCodeVerifyActivity.class, redeemCodeScreen("000003", "100")).setup().get();
        ((EditText) code.findViewById(R.id.vcodeInput)).setText(state.lastSmsCode(user.mobile));
        code.findViewById(R.id.submit_button).performClick();

        Intent result = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceTransactionSuccessActivity.class.getName(), result.getComponent().getClassName());
        // The redeem takes 100 shares off the holding at once, not an amount of money.
        assertEquals(shares - 100, state.holding(user.uid, "000003").shares, 0.001);
        FinanceTransactionSuccessActivity page = Robolectric.buildActivity(FinanceTransactionSuccessActivity.class, result).setup().get();
        assertEquals("安心纯债债券", ((TextView) page.findViewById(R.id.productName)).getText().toString());
        assertEquals("赎回", ((TextView) page.findViewById(R.id.tradeAction)).getText().toString());
        // A redeem is shown in shares (份), where a purchase is shown in 元.
        assertEquals("100.00份", ((TextView) page.findViewById(R.id.tradeAmount)).getText().toString());
        assertEquals("赎回份额确认", ((TextView) page.findViewById(R.id.stepTwoTitle)).getText().toString());
    }

    /** The redeem form for a normal redeem of the fund, the shares typed and submitted: the code screen's intent. */
    private static Intent redeemCodeScreen(String fundCode, String shares) {
        Uri link = Uri.parse("dmlife://redeem?accountType=0&fundttType=0&isFastRedeem=0&fundCode=" + fundCode);
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        TextView name = (TextView) redeem.findViewById(R.id.productName);
        // Any non-empty name means the form's data has loaded.
        AppTestSupport.waitFor(() -> name.getText().length() > 0);
        ((EditText) redeem.findViewById(R.id.purchaseAmountInput)).setText(shares);
        redeem.findViewById(R.id.submit_button).performClick();
        Intent verify = AppTestSupport.nextStartedActivity();
        assertEquals(VCodeVerifyActivity.class.getName(), verify.getComponent().getClassName());
        return verify;
    }

}
