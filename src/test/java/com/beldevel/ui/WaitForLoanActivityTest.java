package com.beldevel.ui;

import android.content.Intent;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.activity.BorrowAlsoRecordAct;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "loan on its way" page after a borrow: its wording and the way back to the records. */
@RunWith(RobolectricTestRunner.class)
public class WaitForLoanActivityTest {

    /**
     * The isHit extra picks the page's wording.
     */
    private static WaitForLoanActivity open(boolean hit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitForLoanActivity.class).putExtra("isHit", hit);
        return Robolectric.buildActivity(WaitForLoanActivity.class, intent).setup().get();
    }

    @Test
    public void okLeadsToTheBorrowRecords() {
        WaitForLoanActivity page = open(false);
        assertEquals("放款中", ((TextView) page.findViewById(R.id.wait_for_loan_title)).getText().toString());
        assertEquals("预计1个工作日内到账\n到账后请及时查看您的信用卡",
                ((TextView) page.findViewById(R.id.during_loan_label)).getText().toString());

        page.findViewById(R.id.wait_for_loan_okBt).performClick();
        Intent records = shadowOf(page).getNextStartedActivity();
        assertEquals(BorrowAlsoRecordAct.class.getName(), records.getComponent().getClassName());
        // CLEAR_TOP makes the records screen return to the top instead of stacking another copy.
        assertTrue((records.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // OK also finishes this page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void blacklistHitTellsOfTheManualReview() {
        // A hit means the loan waits for manual review, shown with different title and text.
        WaitForLoanActivity page = open(true);
        assertEquals("等待放款", ((TextView) page.findViewById(R.id.wait_for_loan_title)).getText().toString());
        assertEquals("您的借款正在人工审核，审核通过后将为您放款",
                ((TextView) page.findViewById(R.id.during_loan_label)).getText().toString());
    }
}
