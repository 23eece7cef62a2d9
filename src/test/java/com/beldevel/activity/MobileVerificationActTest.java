package com.beldevel.activity;

import android.content.Intent;
import android.widget.EditText;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/** Operator verification: service password, then the SMS code, then the auditing page. */
@RunWith(RobolectricTestRunner.class)
public class MobileVerificationActTest {

    @Test
    public void servicePasswordAndSmsCodeSendTheAccountToAudit() {
        State state = AppTestSupport.server().state;
        State.User u = AppTestSupport.loanLogIn("13900000801");
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"13900000801\",\"infoStep\":\"COMMON_INFO\"}");

        MobileVerificationAct act = Robolectric.buildActivity(MobileVerificationAct.class).setup().get();
        EditText password = act.findViewById(R.id.ActMobileVerification_pwd);
        password.setText("1234");
        act.findViewById(R.id.ActMobileVerification_commitBt).performClick();
        assertEquals("服务密码为6或8位", ShadowToast.getTextOfLatestToast());

        password.setText("123456");
        act.findViewById(R.id.ActMobileVerification_commitBt).performClick();
        Intent sms = AppTestSupport.nextStartedActivity();
        assertEquals(SMSVericationAct.class.getName(), sms.getComponent().getClassName());
        assertEquals("123456", sms.getStringExtra("severPwd"));

        SMSVericationAct code = Robolectric.buildActivity(SMSVericationAct.class, sms).setup().get();
        ((EditText) code.findViewById(R.id.ActSMSVerication_vCode)).setText(state.lastSmsCode("13900000801"));
        code.findViewById(R.id.ActSMSVerication_commitBt).performClick();
        assertEquals(AuditingAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        assertEquals("AUDITING", state.loanAccount(u.uid).status);
    }
}
