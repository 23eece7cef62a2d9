package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.foundation.util.MoneyUtils;

import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Redeeming a fund: the fast/normal choice (dmlife://redeemOption) and the redeem form (dmlife://redeem). */
@RunWith(RobolectricTestRunner.class)
public class RedeemActivityTest {

    @Test
    public void redeemOptionOpensTheNormalRedeem() {
        // fastRedeemStatus=0 is the case where the fast option must be shown disabled.
        Uri link = Uri.parse("dmlife://redeemOption?accountType=0&fundttType=0&fundCode=110011&fastRedeemStatus=0");
        RedeemOptionActivity sheet = Robolectric.buildActivity(RedeemOptionActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        assertFalse(sheet.findViewById(R.id.fastRedeemLayout).isEnabled());

        sheet.findViewById(R.id.normalRedeemLayout).performClick();
        Intent redeem = AppTestSupport.nextStartedActivity();
        assertEquals(RedeemActivity.class.getName(), redeem.getComponent().getClassName());
        assertEquals("110011", redeem.getData().getQueryParameter("fundCode"));
        // The normal choice passes isFastRedeem=0 on to the redeem form.
        assertEquals("0", redeem.getData().getQueryParameter("isFastRedeem"));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void redeemSendsAnSmsCodeAndOpensTheCodeScreen() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13101000001", null);
        // Seeding the holding directly in the stub state sends no SMS, so any code seen later
        // comes from the redeem.
        state.purchase(user.uid, "110011", "易方达中小盘", "0", 1000, null);

        RedeemActivity redeem = open("110011");
        TextView name = (TextView) redeem.findViewById(R.id.productName);
        // The form's fund data loads asynchronously, so the name is awaited before typing.
        AppTestSupport.waitFor(() -> "易方达中小盘".equals(name.getText().toString()));
        ((EditText) redeem.findViewById(R.id.purchaseAmountInput)).setText("100");
        redeem.findViewById(R.id.submit_button).performClick();

        Intent verify = AppTestSupport.nextStartedActivity();
        assertEquals("cn.solleza.dmfinance.ui.VCodeVerifyActivity", verify.getComponent().getClassName());
        assertEquals(user.mobile, verify.getData().getQueryParameter("mobile"));
        // The typed amount travels to the code screen inside a JSON string extra, as a string
        // value.
        assertTrue(verify.getStringExtra("params").contains("\"amount\":\"100\""));
        // Submitting the form is what sends the SMS code.
        assertTrue(state.lastSmsCode(user.mobile) != null);
    }

    @Test
    public void redeemRefusesMoreThanTheRedeemableShares() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13101000002", null);
        state.purchase(user.uid, "110011", "易方达中小盘", "0", 1000, null);
        double shares = state.holding(user.uid, "110011").shares;

        RedeemActivity redeem = open("110011");
        TextView name = (TextView) redeem.findViewById(R.id.productName);
        AppTestSupport.waitFor(() -> "易方达中小盘".equals(name.getText().toString()));
        ((EditText) redeem.findViewById(R.id.purchaseAmountInput)).setText(String.valueOf(shares + 1));
        redeem.findViewById(R.id.submit_button).performClick();

        TextView error = (TextView) redeem.findViewById(R.id.error_message);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The message fills the {$} placeholder with the holding to two decimals, for example 1000
        // shares as 1000.00 in MoneyUtils' format.
        assertEquals(redeem.getString(R.string.redeemable_shares).replace("{$}", MoneyUtils.formatMoney(shares, 2)), error.getText().toString());
        // A refused amount sends no code. The seeded purchase sent none either, so null is
        // expected.
        assertEquals(null, AppTestSupport.server().state.lastSmsCode(user.mobile));
    }

    /** The redeem form as the option sheet opens it for a normal redeem. */
    private static RedeemActivity open(String fundCode) {
        Uri link = Uri.parse("dmlife://redeem?accountType=0&fundttType=0&isFastRedeem=0&fundCode=" + fundCode);
        return Robolectric.buildActivity(RedeemActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
    }

}
