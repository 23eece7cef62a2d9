/*
 * Robolectric tests of buying a fund, from the purchase router through the payment choice, the
 * bank-card pay screen and the SMS code screen to the success or fail page. Each test logs a user
 * in and binds a card through AppTestSupport, then reads the stub server's State to fetch the SMS
 * code it sent and to check holdings and trades. Screens are chained by taking each started intent
 * from nextStartedActivity and building the next activity from it. The helpers payByCard and
 * submitCode carry out the two form steps that several tests share.
 */
package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.projectfoundation.manager.UserSession;

import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a fund: the purchase router (dmlife://purchaseFund), payment methods, bank-card pay, the SMS
 * code and the result pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    /**
     * Covers the full happy path: router, bank-card payment, correct code, the holding on the
     * server, and the success page after the trade is confirmed.
     */
    @Test
    public void buyingAFundByBankCardEndsWithTheHolding() {
        State state = AppTestSupport.server().state;
        // Every test uses its own mobile number, so users, codes and holdings never mix on the
        // shared server.
        State.User user = AppTestSupport.logIn("13100800001", null);
        AppTestSupport.bindCard(user, "6222020200112233445", "工商银行");

        PurchaseFundActionActivity router = open(PurchaseFundActionActivity.class, "dmlife://purchaseFund?accountType=1&fundCode=000001&fundttType=0");
        Intent payments = AppTestSupport.nextStartedActivity();
        assertEquals(ChoosePaymentActivity.class.getName(), payments.getComponent().getClassName());
        // With a session and a bound card, the router only forwards to the payment choice and
        // finishes.
        assertTrue(router.isFinishing());

        ChoosePaymentActivity choose = Robolectric.buildActivity(ChoosePaymentActivity.class, payments).setup().get();
        LinearLayout methods = (LinearLayout) choose.findViewById(R.id.paymentList);
        assertEquals("银行卡支付", ((TextView) methods.getChildAt(0).findViewById(R.id.paymentTitle)).getText().toString());
        // Only the first method, bank-card pay, can be picked here; the second row is disabled.
        assertFalse(methods.getChildAt(1).isEnabled());
        methods.getChildAt(0).performClick();
        Intent pay = AppTestSupport.nextStartedActivity();
        assertEquals(BankCardPayActivity.class.getName(), pay.getComponent().getClassName());

        // The correct code is the one the server last sent to this mobile, which the submit on the
        // pay screen triggered.
        submitCode(payByCard(pay, "100"), state.lastSmsCode(user.mobile));
        Intent result = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceTransactionSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, state.holdings(user.uid).size());
        assertEquals("000001", state.holdings(user.uid).get(0).fundCode);
        // The holding's cost equals the 100 typed, checked to within 0.001.
        assertEquals(100, state.holdings(user.uid).get(0).cost, 0.001);

        // Until this admin call confirms the trade, the success page cannot show the final status.
        AppTestSupport.post("/_admin/trade", "{\"txId\":\"" + state.fundTrades(user.uid).get(0).txId + "\"}"); // the fund confirms it
        FinanceTransactionSuccessActivity success = Robolectric.buildActivity(FinanceTransactionSuccessActivity.class, result).setup().get();
        assertEquals("稳健增长混合", ((TextView) success.findViewById(R.id.productName)).getText().toString());
        assertEquals("100.00元", ((TextView) success.findViewById(R.id.tradeAmount)).getText().toString());
        TextView status = (TextView) success.findViewById(R.id.tradeStatus);
        // The status is fetched after the page opens, so the test waits for it rather than reading
        // it once.
        AppTestSupport.waitFor(() -> "交易成功".equals(status.getText().toString()));
    }

    /**
     * Covers a mismatched SMS code: the server refuses it and no holding is created.
     */
    @Test
    public void wrongSmsCodeIsRefusedAndBuysNothing() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100800002", null);
        AppTestSupport.bindCard(user, "6222020200112233445", "工商银行");
        Intent verify = payByCard(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "dmlife://bankCardPay?accountType=1&fundttType=0&title=" + Uri.encode("银行卡支付") + "&fundCode=000001")), "100");
        String sent = state.lastSmsCode(user.mobile);

        // Picks a code sure to differ from the one sent: "111111" if the server sent "000000",
        // otherwise "000000".
        VCodeVerifyActivity code = submitCode(verify, sent.equals("000000") ? "111111" : "000000");
        // The server's answer arrives asynchronously, so the test waits for the toast before
        // reading it.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The code screen stays open so the user can enter the code again.
        assertFalse(code.isFinishing());
        assertTrue(state.holdings(user.uid).isEmpty());
    }

    /**
     * Covers submitting with an empty amount: a toast asks for one, and no code and no new screen
     * follow.
     */
    @Test
    public void bankCardPayAsksForAnAmountBeforeSendingACode() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100800003", null);
        AppTestSupport.bindCard(user, "6222020200112233445", "工商银行");
        // Binding the card already sent a code; if it is still the last one later, no new code
        // went out.
        String bindCode = state.lastSmsCode(user.mobile);
        BankCardPayActivity screen = open(BankCardPayActivity.class,
                "dmlife://bankCardPay?accountType=1&fundttType=0&title=" + Uri.encode("银行卡支付") + "&fundCode=000001");
        TextView product = (TextView) screen.findViewById(R.id.productName);
        // The product name is loaded from the server, so the form is ready only once it shows.
        AppTestSupport.waitFor(() -> "稳健增长混合".equals(product.getText().toString()));

        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("请输入购买金额", ShadowToast.getTextOfLatestToast());
        assertEquals(bindCode, state.lastSmsCode(user.mobile));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Covers a router opened with no session: it hands off to the login screen of another module
     * and finishes.
     */
    @Test
    public void routerSendsAUserWithoutSessionToLogin() {
        AppTestSupport.server();
        UserSession.getInstance().clear();
        PurchaseFundActionActivity router = open(PurchaseFundActionActivity.class, "dmlife://purchaseFund?accountType=1&fundCode=000001&fundttType=0");
        Intent login = AppTestSupport.nextStartedActivity();
        assertEquals("cn.solleza.dmlogin.ui.LoginActivity", login.getComponent().getClassName());
        assertTrue(router.isFinishing());
    }

    /**
     * Covers a logged-in user with no bound card: the router opens the bank list to open an
     * account for that fund.
     */
    @Test
    public void routerWithoutACardOpensTheBanksToAddOne() {
        AppTestSupport.server();
        AppTestSupport.logIn("13100800004", null);
        PurchaseFundActionActivity router = open(PurchaseFundActionActivity.class, "dmlife://purchaseFund?accountType=1&fundCode=000001&fundttType=0");
        Intent banks = AppTestSupport.nextStartedActivity();
        assertEquals(AvailableBanksActivity.class.getName(), banks.getComponent().getClassName());
        assertEquals("true", banks.getData().getQueryParameter("isOpenAccount"));
        assertEquals("000001", banks.getData().getQueryParameter("fundCode"));
        // Unlike the other two routes, the router stays open here.
        assertFalse(router.isFinishing());
    }

    /**
     * Covers an amount of 60000, above the card's single-payment limit: the fail page shows the
     * server's reason and offers a way to the assets screen.
     */
    @Test
    public void purchaseOverTheCardsLimitEndsOnTheFailPageWithTheServersReason() {
        State state = AppTestSupport.server().state;
        State.User user = AppTestSupport.logIn("13100800005", null);
        AppTestSupport.bindCard(user, "6222020200112233445", "工商银行");
        submitCode(payByCard(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "dmlife://bankCardPay?accountType=1&fundttType=0&title=" + Uri.encode("银行卡支付") + "&fundCode=000001")), "60000"),
                state.lastSmsCode(user.mobile));
        Intent result = AppTestSupport.nextStartedActivity();
        assertEquals(FinanceTransactionFailActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(state.holdings(user.uid).isEmpty());

        FinanceTransactionFailActivity fail = Robolectric.buildActivity(FinanceTransactionFailActivity.class, result).setup().get();
        assertEquals("交易失败", ((TextView) fail.findViewById(R.id.tradeStatus)).getText().toString());
        // The amount is shown with two decimals and the 元 unit, as on the success page.
        assertEquals("60000.00元", ((TextView) fail.findViewById(R.id.tradeAmount)).getText().toString());
        assertEquals("超过银行卡单笔限额5万元", ((TextView) fail.findViewById(R.id.stepOneDesc)).getText().toString());
        // The right-hand action opens My Assets and closes the fail page.
        fail.findViewById(R.id.actionRight).performClick();
        Intent assets = AppTestSupport.nextStartedActivity();
        assertEquals(MyAssetsActivity.class.getName(), assets.getComponent().getClassName());
        assertTrue(fail.isFinishing());
    }

    /** On the bank-card pay screen opened by the intent: the info loaded, the amount typed, submitted; the code screen's intent. */
    private static Intent payByCard(Intent pay, String amount) {
        BankCardPayActivity screen = Robolectric.buildActivity(BankCardPayActivity.class, pay).setup().get();
        TextView product = (TextView) screen.findViewById(R.id.productName);
        AppTestSupport.waitFor(() -> "稳健增长混合".equals(product.getText().toString()));
        // The card shows as the bank name plus the last four digits of the number bound,
        // 6222020200112233445 giving 3445.
        assertEquals("工商银行（尾号3445）", ((TextView) screen.findViewById(R.id.payedName)).getText().toString());
        ((EditText) screen.findViewById(R.id.purchaseAmountInput)).setText(amount);
        // the clear button shows beside the typed amount
        ShadowLooper.idleMainLooper();
        // Idling the looper lays out the screen; the clear button only has a width once it shows
        // beside the typed amount.
        assertTrue(screen.findViewById(R.id.clearImage).getWidth() > 0);
        screen.findViewById(R.id.submit_button).performClick();
        Intent verify = AppTestSupport.nextStartedActivity();
        assertEquals(VCodeVerifyActivity.class.getName(), verify.getComponent().getClassName());
        return verify;
    }

    /** On the code screen opened by the intent: the code typed and submitted. */
    static VCodeVerifyActivity submitCode(Intent verify, String vcode) {
        VCodeVerifyActivity code = Robolectric.buildActivity(VCodeVerifyActivity.class, verify).setup().get();
        // the code's resend button has room beside its field
        ShadowLooper.idleMainLooper();
        // The resend button must have a width after layout, or it would be squeezed out by the
        // input field.
        assertTrue(code.findViewById(R.id.vcodeAction).getWidth() > 0);
        ((EditText) code.findViewById(R.id.vcodeInput)).setText(vcode);
        code.findViewById(R.id.submit_button).performClick();
        return code;
    }

    /**
     * Opens a screen by its deep link, run through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, String link) {
        return Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

}
