package com.beldevel.activity;

import android.content.Intent;
import android.widget.EditText;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/**
 * Borrow: amount and term on BorrowMoneyAct, then the SMS code on PhoneKeyAct, up to the trade
 * password page (the order itself goes out with blank keys, PLAN item 18).
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowTest {

    @Test
    public void amountAndTermThenSmsCodeLeadToTheTradePassword() {
        State state = AppTestSupport.server().state;
        State.User u = AppTestSupport.loanLogIn("13900000301");
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"13900000301\",\"status\":\"ACCEPTED\",\"limit\":\"6000\"}");

        BorrowMoneyAct borrow = Robolectric.buildActivity(BorrowMoneyAct.class).setup().get();
        EditText amount = borrow.findViewById(R.id.ActBrrowMoney_maxMoney);
        AppTestSupport.waitFor(() -> "6000".equals(amount.getText().toString()));

        amount.setText("7000");
        borrow.findViewById(R.id.ActBrrowMoney_commitBt).performClick();
        assertEquals("借款金额不得大于您的可借额度", ShadowToast.getTextOfLatestToast());
        amount.setText("3000");
        borrow.findViewById(R.id.ActBrrowMoney_Periods6).performClick();
        borrow.findViewById(R.id.ActBrrowMoney_commitBt).performClick();
        Intent sms = AppTestSupport.nextStartedActivity();
        assertEquals(PhoneKeyAct.class.getName(), sms.getComponent().getClassName());
        assertEquals("3000", sms.getStringExtra("principle"));
        assertEquals("6", sms.getStringExtra("stage"));

        PhoneKeyAct phoneKey = Robolectric.buildActivity(PhoneKeyAct.class, sms).setup().get();
        phoneKey.findViewById(R.id.ActPhoneKey_getCodeBt).performClick();
        AppTestSupport.waitFor(() -> phoneKey.seqNo != null);
        ((EditText) phoneKey.findViewById(R.id.ActPhoneKey_codeNum)).setText(state.lastSmsCode("13900000301"));
        phoneKey.findViewById(R.id.ActPhoneKey_okBt).performClick();

        Intent trade = AppTestSupport.nextStartedActivity();
        assertEquals(TradingPasswordAct.class.getName(), trade.getComponent().getClassName());
        assertEquals("PhoneKeyAct", trade.getStringExtra("pageTag"));
        assertEquals(state.lastSmsCode("13900000301"), trade.getStringExtra("vCode"));
        assertEquals(phoneKey.seqNo, trade.getStringExtra("seqNo"));
    }
}
