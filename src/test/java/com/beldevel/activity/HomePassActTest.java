package com.beldevel.activity;

import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/** The home after approval shows the limits the server holds and leads to borrowing. */
@RunWith(RobolectricTestRunner.class)
public class HomePassActTest {

    @Test
    public void showsTheLimitsAndOpensBorrowing() {
        State.User u = AppTestSupport.loanLogIn("13900000201");
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"13900000201\",\"status\":\"ACCEPTED\",\"limit\":\"8000\",\"owed\":\"3000\",\"dueInDays\":\"5\"}");

        HomePassAct pass = Robolectric.buildActivity(HomePassAct.class).setup().get();
        TextView amount = pass.findViewById(R.id.ActHomePass_amount);
        AppTestSupport.waitFor(() -> "5000".equals(amount.getText().toString()));
        assertEquals("8000", ((TextView) pass.findViewById(R.id.ActHomePass_totalAmount)).getText().toString());
        assertEquals("5天内应还", ((TextView) pass.findViewById(R.id.ActHomePass_nearRepay_title)).getText().toString());

        pass.findViewById(R.id.ActHomePass_bt01).performClick();
        assertEquals(BorrowMoneyAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
