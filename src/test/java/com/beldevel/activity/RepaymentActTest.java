/*
 * Checks the repayment plan reached from the borrow page. It opens the main tab with an accepted
 * 5000 credit, taps 我要借款, picks the 12-period term, pauses and resumes the borrow page, and then
 * opens RepaymentAct from the intent the plan button started. The plan's amounts, period numbers
 * and last date are read from RepaymentAct's laid-out list rows. A second test covers
 * DateUtils.addMonths given an empty date string.
 */
package com.beldevel.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.MainActivity;

import commutils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repayment plan preview, opened from the borrow page (the tab's 我要借款) with the amount and term chosen there. */
@RunWith(RobolectricTestRunner.class)
public class RepaymentActTest {

    /**
     * Reads a laid-out child rather than asking the adapter, so it only works for rows the
     * ListView has already laid out.
     */
    private static String cell(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void twelveMonthPlanSpreadsAmountAndFees() {
        MainActivity main = LoanTab.open("13966006081", "\"status\":\"ACCEPTED\",\"limit\":\"5000\"");
        TextView next = main.findViewById(R.id.huanbei_fragment_info_button_right);
        AppTestSupport.waitFor(() -> "我要借款".equals(next.getText().toString()));
        BorrowMoneyAct borrow = LoanTab.tap(main, R.id.huanbei_fragment_info_button_right, BorrowMoneyAct.class);
        EditText amount = borrow.findViewById(R.id.ActBrrowMoney_maxMoney);
        // The amount field is filled from an asynchronous answer with the credit limit.
        AppTestSupport.waitFor(() -> "5000".equals(amount.getText().toString()));
        borrow.findViewById(R.id.ActBrrowMoney_Periods12).performClick();
        // a return to the page reloads it; the rate stays the chosen period's
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(borrow);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(borrow);
        // Lets the reload started by the resume finish before the plan link is checked.
        AppTestSupport.waitForAnswers();
        // A nonzero height shows the plan link is laid out on screen, not just present in the view
        // tree.
        assertTrue(AppTestSupport.findText(borrow.getWindow().getDecorView(), "还款计划").getHeight() > 0);
        borrow.findViewById(R.id.ActBrrowMoney_repayPlan).performClick();
        Intent plan = AppTestSupport.nextStartedActivity();
        assertEquals(RepaymentAct.class.getName(), plan.getComponent().getClassName());

        // feeRate12 = 0.1 (/loan/config): 5000 / 12 + 5000 * 0.1 a month; the last month takes
        // the rest of 5000 + 12 * 500
        RepaymentAct repayment = Robolectric.buildActivity(RepaymentAct.class, plan).setup().get();
        assertEquals("5000", ((TextView) repayment.findViewById(R.id.ActRepay_amount)).getText().toString());
        // 5000 / 12 is 416.666…, plus 5000 × 0.1 = 500, giving 916.666…, shown rounded to 916.67.
        assertEquals("916.67", ((TextView) repayment.findViewById(R.id.ActRepay_amountMonthly)).getText().toString());
        assertEquals("12", ((TextView) repayment.findViewById(R.id.ActRepay_totalPredios)).getText().toString());
        ListView list = repayment.findViewById(R.id.ActRepay_repayList);
        // every period is laid out in the phone's window, not only the first
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getChildCount());
        assertTrue(list.getChildAt(11).getHeight() > 0);
        assertEquals("916.67", cell(list, 0, R.id.AdapterRepay_rapayMoney));
        // The total is 5000 + 6000 = 11000. Eleven months at 916.67 come to 10083.37, which leaves
        // 916.63 for the twelfth month.
        assertEquals("916.63", cell(list, 11, R.id.AdapterRepay_rapayMoney));
        assertEquals("12", cell(list, 11, R.id.AdapterRepay_rapayPeriods));
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        // The first period falls a month from today and the twelfth eleven months later. Only the
        // "yyyy.MM" prefix is compared.
        assertEquals(LocalDate.now().plusMonths(1).plusMonths(11).format(day).substring(0, 7),
                cell(list, 11, R.id.AdapterRepay_rapayTime).substring(0, 7));
    }

    @Test
    public void aFirstRepayDateThatCannotBeReadLeavesThePlanDatesBlank() {
        // An empty first date yields an empty result, which is what leaves the plan dates blank.
        assertEquals("", DateUtils.addMonths("", 1));
    }
}
