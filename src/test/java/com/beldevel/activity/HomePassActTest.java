package com.beldevel.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The loan module's own login: reached when the loan session has ended, it routes through HomeAct
 * to the home after approval, which stays open with the limits and what is due.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePassActTest {

    @Test
    public void endedSessionLogsInAgainAndTheHomeAfterApprovalStaysOpen() {
        String mobile = "13966006011";
        MainActivity main = LoanTab.open(mobile, "\"status\":\"ACCEPTED\",\"limit\":\"8000\",\"owed\":\"3000\",\"dueInDays\":\"5\"");
        TextView repay = main.findViewById(R.id.huanbei_fragment_info_button_left);
        AppTestSupport.waitFor(() -> "我要还款".equals(repay.getText().toString()));
        State state = AppTestSupport.server().state;
        state.startSession(state.userByMobile(mobile)); // logged in elsewhere: this session ends

        BorrowAlsoRecordAct records = LoanTab.tap(main, R.id.huanbei_fragment_info_button_left, BorrowAlsoRecordAct.class);
        Intent again = AppTestSupport.nextStartedActivity();
        assertEquals(LoginAct.class.getName(), again.getComponent().getClassName());
        LoginAct login = Robolectric.buildActivity(LoginAct.class, again).setup().get();
        ((EditText) login.findViewById(R.id.ActLogin_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.ActLogin_pwd)).setText("abc123");
        login.findViewById(R.id.ActLogin_loginBt).performClick();

        Intent next = AppTestSupport.nextStartedActivity();
        if (HomeAct.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(HomeAct.class, next).setup();
            next = AppTestSupport.nextStartedActivity();
        }
        assertEquals(HomePassAct.class.getName(), next.getComponent().getClassName());
        HomePassAct pass = Robolectric.buildActivity(HomePassAct.class, next).setup().get();
        TextView amount = pass.findViewById(R.id.ActHomePass_amount);
        AppTestSupport.waitFor(() -> "5000".equals(amount.getText().toString()));
        assertEquals("8000", ((TextView) pass.findViewById(R.id.ActHomePass_totalAmount)).getText().toString());
        assertEquals("5天内应还", ((TextView) pass.findViewById(R.id.ActHomePass_nearRepay_title)).getText().toString());
        // the first of three periods: 1000 and the 3-month fee 3000 * 0.03
        assertEquals("1090", ((TextView) pass.findViewById(R.id.ActHomePass_nearRepay)).getText().toString());
        assertFalse(pass.isFinishing());
        assertTrue(records.isFinishing());
        assertFalse(main.isFinishing());

        LoanTab.tap(pass, R.id.ActHomePass_bt01, BorrowMoneyAct.class);
    }
}
