package com.beldevel.ui;

import android.content.Context;

import cn.solleza.foundation.prefs.SharedPrefs;

import com.beldevel.activity.BindingCreditCardAct;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The audit-step router: asks the credit status and opens the step the account stands at. */
@RunWith(RobolectricTestRunner.class)
public class AuditStepActivityTest {

    @Test
    public void opensTheStepTheCreditAccountStandsAt() {
        State.User u = AppTestSupport.loanLogIn("13977000721");
        // A CREATED account at IDENTIFICATION_NO with the contract read must route to card
        // binding.
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"13977000721\",\"status\":\"CREATED\",\"infoStep\":\"IDENTIFICATION_NO\",\"readContract\":\"true\"}");
        Context app = RuntimeEnvironment.getApplication();
        // The uid and token from the loan login are stored before the activity is built, so it
        // starts as this user.
        SharedPrefs.putPref(app, "userId", u.uid);
        SharedPrefs.putPref(app, "userToken", u.token);

        AuditStepActivity step = Robolectric.buildActivity(AuditStepActivity.class).setup().get();
        assertEquals(BindingCreditCardAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        assertTrue(step.isFinishing());
        // The router fills UserSession's name with the account mobile.
        assertEquals("13977000721", com.beldevel.data.UserSession.getInstance().getName());
    }
}
