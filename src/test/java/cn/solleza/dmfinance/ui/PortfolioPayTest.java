package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.projectfoundation.bean.UserInfo;
import cn.solleza.projectfoundation.manager.UserSession;

import com.google.gson.Gson;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import java.util.HashMap;
import java.util.Map;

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
        State.User user = logIn();
        bindCard(user);
        PortfolioPayActivity pay = Robolectric.buildActivity(PortfolioPayActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dmlife://portfolioPay?accountType=1&portfolioCode=P001&portfolioAmount=1000"))).setup().get();
        TextView title = (TextView) pay.findViewById(R.id.purchasedTitle);
        AppTestSupport.waitFor(() -> "稳健组合".equals(title.getText().toString()));
        LinearLayout products = (LinearLayout) pay.findViewById(R.id.portfolioProductList);
        assertEquals("400.00元", ((TextView) products.getChildAt(0).findViewById(R.id.productInfo)).getText().toString());
        assertEquals("安心纯债债券", ((TextView) products.getChildAt(2).findViewById(R.id.productName)).getText().toString());
        assertEquals("1,000.00元", ((EditText) pay.findViewById(R.id.purchaseAmountInput)).getText().toString());

        pay.findViewById(R.id.submit_button).performClick();
        Intent verify = AppTestSupport.nextStartedActivity();
        assertEquals(VCodeVerifyActivity.class.getName(), verify.getComponent().getClassName());
        VCodeVerifyActivity code = Robolectric.buildActivity(VCodeVerifyActivity.class, verify).setup().get();
        ((EditText) code.findViewById(R.id.vcodeInput)).setText(state.lastSmsCode(user.mobile));
        code.findViewById(R.id.submit_button).performClick();

        Intent result = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceTransactionSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(400, state.holding(user.uid, "000001").cost, 0.001);
        assertEquals(600, state.holding(user.uid, "000003").cost, 0.001);
        String portfolioId = state.fundTrades(user.uid).get(0).portfolioId;
        assertNotNull(portfolioId);
        assertEquals(portfolioId, state.fundTrades(user.uid).get(1).portfolioId);

        FinanceTransactionSuccessActivity success = Robolectric.buildActivity(FinanceTransactionSuccessActivity.class, result).setup().get();
        assertEquals("稳健组合", ((TextView) success.findViewById(R.id.productName)).getText().toString());
        assertEquals("1000.00元", ((TextView) success.findViewById(R.id.tradeAmount)).getText().toString());
    }

    /** An investment card bound on the server as the bind-card screen binds it (SMS ticket, then bind). */
    private static void bindCard(State.User user) {
        State state = AppTestSupport.server().state;
        String seqNo = state.sendSmsTicket(user.mobile, "bindCard");
        AppTestSupport.post("/finance/bankcard/bind", new Gson().toJson(Map.of("uid", user.uid, "token", user.token,
                "mobile", user.mobile, "seqNo", seqNo, "vcode", state.lastSmsCode(user.mobile),
                "cardNo", "6222020200112233445", "bankName", "工商银行")));
    }

    /** A new user logged in on the server, kept in the session prefs as the login screen keeps it. */
    private static State.User logIn() {
        State state = AppTestSupport.server().state;
        String mobile = String.valueOf(13800000000L + System.nanoTime() % 100000000L);
        state.createUser(mobile, "pass1234", null);
        String token = state.login(mobile, "pass1234");
        State.User user = state.userByMobile(mobile);
        Map<String, String> account = new HashMap<>();
        account.put("uid", user.uid);
        account.put("userToken", token);
        account.put("sessionId", user.sessionId);
        account.put("mobile", mobile);
        UserSession.getInstance().saveAccount(new Gson().fromJson(new Gson().toJson(account), UserInfo.class));
        return user;
    }
}
