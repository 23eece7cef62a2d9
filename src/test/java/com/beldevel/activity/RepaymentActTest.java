package com.beldevel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/** The repayment plan preview, opened from the borrow page with the amount and term chosen there. */
@RunWith(RobolectricTestRunner.class)
public class RepaymentActTest {

    private static String cell(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void twelveMonthPlanSpreadsAmountAndFees() {
        State.User u = AppTestSupport.loanLogIn("13977000711");
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"13977000711\",\"status\":\"ACCEPTED\",\"limit\":\"5000\"}");

        BorrowMoneyAct borrow = Robolectric.buildActivity(BorrowMoneyAct.class).setup().get();
        EditText amount = borrow.findViewById(R.id.ActBrrowMoney_maxMoney);
        AppTestSupport.waitFor(() -> "5000".equals(amount.getText().toString()));
        borrow.findViewById(R.id.ActBrrowMoney_Periods12).performClick();
        borrow.findViewById(R.id.ActBrrowMoney_repayPlan).performClick();
        Intent plan = AppTestSupport.nextStartedActivity();
        assertEquals(RepaymentAct.class.getName(), plan.getComponent().getClassName());

        // feeRate12 = 0.1 (/loan/config): 5000 / 12 + 5000 * 0.1 a month; the last month takes
        // the rest of 5000 + 12 * 500
        RepaymentAct repayment = Robolectric.buildActivity(RepaymentAct.class, plan).setup().get();
        assertEquals("5000", ((TextView) repayment.findViewById(R.id.ActRepay_amount)).getText().toString());
        assertEquals("916.67", ((TextView) repayment.findViewById(R.id.ActRepay_amountMonthly)).getText().toString());
        assertEquals("12", ((TextView) repayment.findViewById(R.id.ActRepay_totalPredios)).getText().toString());
        ListView list = repayment.findViewById(R.id.ActRepay_repayList);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("916.67", cell(list, 0, R.id.AdapterRepay_rapayMoney));
        assertEquals("916.63", cell(list, 11, R.id.AdapterRepay_rapayMoney));
        assertEquals("12", cell(list, 11, R.id.AdapterRepay_rapayPeriods));
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        assertEquals(LocalDate.now().plusMonths(1).plusMonths(11).format(day).substring(0, 7),
                cell(list, 11, R.id.AdapterRepay_rapayTime).substring(0, 7));
    }
}
