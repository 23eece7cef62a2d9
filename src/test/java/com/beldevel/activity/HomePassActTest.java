package com.beldevel.activity;

import android.app.Activity;
import android.widget.TextView;

import com.beldevel.ActivityStack;
import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The loan module's own login: reached when the loan session has ended, it routes to the home
 * after approval, which stays open (with the shell) and shows the limits and what is due.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePassActTest {

    @Test
    public void endedSessionLogsInAgainAndTheHomeAfterApprovalStaysOpen() {
        HomePassAct pass = LoanTab.loanHome("13966006011", "\"limit\":\"8000\",\"owed\":\"3000\",\"dueInDays\":\"5\"");
        TextView amount = pass.findViewById(R.id.ActHomePass_amount);
        // The available amount is limit minus owed: 8000 - 3000 = 5000.
        AppTestSupport.waitFor(() -> "5000".equals(amount.getText().toString()));
        assertEquals("8000", ((TextView) pass.findViewById(R.id.ActHomePass_totalAmount)).getText().toString());
        // The title is built from dueInDays, 5.
        assertEquals("5天内应还", ((TextView) pass.findViewById(R.id.ActHomePass_nearRepay_title)).getText().toString());
        // the first of three periods: 1000 and the 3-month fee 3000 * 0.03
        assertEquals("1090", ((TextView) pass.findViewById(R.id.ActHomePass_nearRepay)).getText().toString());
        List<String> live = new ArrayList<>();
        for (Activity activity : ActivityStack.getInstance().getActivities()) {
            live.add(activity.getClass().getSimpleName());
        }
        // live.toString() names the open screens when the check fails; the intermediate record and
        // login screens must have been finished.
        assertTrue(live.toString(), live.contains(MainActivity.class.getSimpleName()) && live.contains("HomePassAct")
                && !live.contains("BorrowAlsoRecordAct") && !live.contains("LoginAct"));

        // The borrow button still opens BorrowMoneyAct from this home.
        LoanTab.tap(pass, R.id.ActHomePass_bt01, BorrowMoneyAct.class);
    }
}
