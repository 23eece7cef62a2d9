package com.beldevel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Borrow: amount and term on BorrowMoneyAct, then the SMS code on PhoneKeyAct, up to the trade
 * password page (the order itself goes out with blank keys, as the README lists).
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowTest {

    /**
     * Amount and term, then the SMS code, must hand the borrow to the trade password page with the
     * code and its seqNo.
     */
    @Test
    public void amountAndTermThenSmsCodeLeadToTheTradePassword() {
        State state = AppTestSupport.server().state;
        MainActivity main = LoanTab.open("13966006041", "\"status\":\"ACCEPTED\",\"limit\":\"6000\"");
        TextView next = main.findViewById(R.id.huanbei_fragment_info_button_right);
        // The right button reads "我要借款" only once the credit status has loaded; tapping earlier
        // could open another screen.
        AppTestSupport.waitFor(() -> "我要借款".equals(next.getText().toString()));
        BorrowMoneyAct borrow = LoanTab.tap(main, R.id.huanbei_fragment_info_button_right, BorrowMoneyAct.class);
        EditText amount = borrow.findViewById(R.id.ActBrrowMoney_maxMoney);
        // The amount field starts at the limit, 6000, taken from the account's "limit".
        AppTestSupport.waitFor(() -> "6000".equals(amount.getText().toString()));
        // laid out in the phone's window: the screen scrolls, so what is below the periods has a size
        assertTrue(borrow.findViewById(R.id.ActBrrowMoney_commitBt).getHeight() > 0 && amount.getHeight() > 0);

        // 7000 is over the 6000 limit, so the commit only toasts and starts nothing.
        amount.setText("7000");
        borrow.findViewById(R.id.ActBrrowMoney_commitBt).performClick();
        assertEquals("借款金额不得大于您的可借额度", ShadowToast.getTextOfLatestToast());
        amount.setText("3000");
        ((View) AppTestSupport.findText(borrow.getWindow().getDecorView(), "6期").getParent()).performClick();
        assertEquals(borrow.findViewById(R.id.ActBrrowMoney_Periods6), borrow.findViewById(R.id.ActBrrowMoney_num6).getParent());
        AppTestSupport.findText(borrow.getWindow().getDecorView(), "确认借款").performClick();
        Intent sms = AppTestSupport.nextStartedActivity();
        assertEquals(PhoneKeyAct.class.getName(), sms.getComponent().getClassName());
        // Amount and term travel as strings under "principle" and "stage".
        assertEquals("3000", sms.getStringExtra("principle"));
        assertEquals("6", sms.getStringExtra("stage"));

        PhoneKeyAct phoneKey = Robolectric.buildActivity(PhoneKeyAct.class, sms).setup().get();
        AppTestSupport.findText(phoneKey.getWindow().getDecorView(), "获取验证码").performClick();
        // seqNo is set only when the SMS request is answered; the code is not on the server before
        // that.
        AppTestSupport.waitFor(() -> phoneKey.seqNo != null);
        ((EditText) phoneKey.findViewById(R.id.ActPhoneKey_codeNum)).setText(state.lastSmsCode("13966006041"));
        TextView ok = AppTestSupport.findText(phoneKey.getWindow().getDecorView(), "下一步");
        // A height above 0 means the button is laid out on screen, not just present in the tree.
        assertTrue(ok.getHeight() > 0);
        ok.performClick();

        Intent trade = AppTestSupport.nextStartedActivity();
        assertEquals(TradingPasswordAct.class.getName(), trade.getComponent().getClassName());
        // The page tag, the code and its seqNo all go on to the trade password page.
        assertEquals("PhoneKeyAct", trade.getStringExtra("pageTag"));
        assertEquals(state.lastSmsCode("13966006041"), trade.getStringExtra("vCode"));
        assertEquals(phoneKey.seqNo, trade.getStringExtra("seqNo"));
    }

    @Test
    public void aLoneDecimalPointIsAnAmountBelowTheMinimum() {
        MainActivity main = LoanTab.open("13966006042", "\"status\":\"ACCEPTED\",\"limit\":\"6000\"");
        TextView next = main.findViewById(R.id.huanbei_fragment_info_button_right);
        AppTestSupport.waitFor(() -> "我要借款".equals(next.getText().toString()));
        BorrowMoneyAct borrow = LoanTab.tap(main, R.id.huanbei_fragment_info_button_right, BorrowMoneyAct.class);
        EditText amount = borrow.findViewById(R.id.ActBrrowMoney_maxMoney);
        AppTestSupport.waitFor(() -> "6000".equals(amount.getText().toString()));

        amount.setText(".");
        ((View) AppTestSupport.findText(borrow.getWindow().getDecorView(), "3期").getParent()).performClick();
        assertEquals(3, borrow.totalPeriod);
        AppTestSupport.findText(borrow.getWindow().getDecorView(), "确认借款").performClick();
        assertEquals("借款金额不得小于1000", ShadowToast.getTextOfLatestToast());
    }
}
