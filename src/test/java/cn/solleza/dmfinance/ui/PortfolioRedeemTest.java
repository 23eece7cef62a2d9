package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Redeeming from a portfolio (dmlife://portfolioRedeem?portfolioId=...). */
@RunWith(RobolectricTestRunner.class)
public class PortfolioRedeemTest {

    /**
     * The redeem terms are asked with the portfolio's id alone, without the user's login, which
     * the stand-in refuses (README): the form gets no funds, and submitting starts nothing.
     */
    @Test
    public void aPortfolioRedeemIsRefusedWithoutALogin() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13101300001", null);
        String portfolioId = "PF" + System.nanoTime();
        state.purchase(user.uid, "000001", "稳健增长混合", "0", 400, portfolioId);

        PortfolioRedeemActivity redeem = Robolectric.buildActivity(PortfolioRedeemActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://portfolioRedeem?portfolioId=" + portfolioId))).setup().get();
        AppTestSupport.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((LinearLayout) redeem.findViewById(R.id.portfolioProductList)).getChildCount());

        ((EditText) redeem.findViewById(R.id.purchaseAmountInput)).setText("100");
        redeem.findViewById(R.id.submit_button).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

}
