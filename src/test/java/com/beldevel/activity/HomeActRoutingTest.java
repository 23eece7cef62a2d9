package com.beldevel.activity;

import android.content.Intent;
import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/** HomeAct routes its main button by the credit status the server holds. */
@RunWith(RobolectricTestRunner.class)
public class HomeActRoutingTest {

    private static State.User loanUser(String mobile, String credit) {
        State.User u = AppTestSupport.loanLogIn(mobile);
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"" + mobile + "\"," + credit + "}");
        return u;
    }

    @Test
    public void infoStepSendsTheButtonToTheNextStep() {
        loanUser("13900000101", "\"status\":\"CREATED\",\"infoStep\":\"IDENTIFICATION_NO\"");
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        TextView button = home.findViewById(R.id.ActHome_bt01);
        AppTestSupport.waitFor(() -> "完善资料".equals(button.getText().toString()));

        button.performClick();
        assertEquals(BindingCreditCardAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptedAccountGoesToTheHomeAfterApproval() {
        loanUser("13900000102", "\"status\":\"ACCEPTED\",\"bindDebitCard\":\"true\"");
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();

        Intent pass = AppTestSupport.nextStartedActivity();
        assertEquals(HomePassAct.class.getName(), pass.getComponent().getClassName());
        assertEquals("ACCEPTED", pass.getStringExtra("accountType"));
        assertEquals(true, pass.getBooleanExtra("isBindDebitCard", false));
        AppTestSupport.waitFor(home::isFinishing);
    }
}
