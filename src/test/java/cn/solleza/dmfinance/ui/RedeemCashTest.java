package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;

import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RedeemCashTest {

    @Test
    public void couponIsRedeemedToTheChosenCardWithTheSmsCode() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13101400001", null);
        AppTestSupport.bindCard(user, "6222020200112233445", "工商银行");

        RedeemCashActivity screen = Robolectric.buildActivity(RedeemCashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dmlife://redeemCash?couponId=C7&amount=20&callbackKey=k1"))).setup().get();
        AdapterView<?> cards = (AdapterView<?>) screen.findViewById(R.id.bankcard_list);
        // The card list gets its adapter only after loading. Exactly one card is bound, so one row
        // is expected.
        AppTestSupport.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
        screen.findViewById(R.id.code_action).performClick();
        // Waiting for the sent toast ensures the code exists on the stub server before it is read.
        AppTestSupport.waitFor(() -> screen.getString(R.string.vcode_sent).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.code_edit)).setText(state.lastSmsCode(user.mobile));
        screen.findViewById(R.id.submit_button).performClick();

        // The screen closes itself on success, so finishing marks the redeem as done.
        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.cash_redeem_success), ShadowToast.getTextOfLatestToast());
    }
}
