package com.beldevel.activity;

import android.content.Intent;
import android.widget.EditText;

import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoanLoginTest {

    @Test
    public void loginOpensTheHomeForTheAccountStatus() {
        AppTestSupport.server().state.createUser("13800138001", "abc123", "loan");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.ActLogin_phone)).setText("13800138001");
        ((EditText) login.findViewById(R.id.ActLogin_pwd)).setText("abc123");
        login.findViewById(R.id.ActLogin_loginBt).performClick();

        Intent home = AppTestSupport.nextStartedActivity();
        assertEquals(HomeAct.class.getName(), home.getComponent().getClassName());
        assertEquals("13800138001", UserSession.getInstance().getMobile());
    }
}
