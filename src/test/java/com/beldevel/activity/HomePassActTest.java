package com.beldevel.activity;

import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.data.UserSession;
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
        State state = AppTestSupport.server().state;
        State.User u = state.createUser("13900000201", "abc123", null);
        state.startSession(u);
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"13900000201\",\"status\":\"ACCEPTED\",\"limit\":\"8000\",\"owed\":\"3000\",\"dueInDays\":\"5\"}");
        UserSession.getInstance().clear();
        UserSession.getInstance().setRegisterId(u.uid);
        UserSession.getInstance().setToken(u.sessionId);

        HomePassAct pass = Robolectric.buildActivity(HomePassAct.class).setup().get();
        TextView amount = pass.findViewById(R.id.ActHomePass_amount);
        AppTestSupport.waitFor(() -> "5000".equals(amount.getText().toString()));
        assertEquals("8000", ((TextView) pass.findViewById(R.id.ActHomePass_totalAmount)).getText().toString());
        assertEquals("5天内应还", ((TextView) pass.findViewById(R.id.ActHomePass_nearRepay_title)).getText().toString());

        pass.findViewById(R.id.ActHomePass_bt01).performClick();
        assertEquals(BorrowMoneyAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
