package com.beldevel.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.activity.PhoneKeyAct;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/** Changing the credit account's verified mobile to a new number with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RealNamePhoneKeyActivityTest {

    /**
     * seqNo is private and read by reflection; it stays null until the code request is answered.
     */
    private static String seqNo(PhoneKeyAct page) {
        try {
            java.lang.reflect.Field field = PhoneKeyAct.class.getDeclaredField("seqNo");
            field.setAccessible(true);
            return (String) field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void newMobileIsVerifiedWithTheSmsCode() {
        State state = AppTestSupport.server().state;
        State.User u = AppTestSupport.loanLogIn("13977000731");

        // as MobileVerificationAct's "mobile is wrong" link opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNamePhoneKeyActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        RealNamePhoneKeyActivity page = Robolectric.buildActivity(RealNamePhoneKeyActivity.class, intent).setup().get();
        TextView phone = page.findViewById(R.id.ActPhoneKey_phoneNum);
        // The field starts empty, showing only its hint.
        assertEquals("", phone.getText().toString());
        assertEquals("请输入实名认证的手机号", phone.getHint().toString());
        assertEquals("请输入您本人实名认证的手机号", ((TextView) page.findViewById(R.id.real_name_tip)).getText().toString());

        phone.setText("13977000732");
        page.findViewById(R.id.ActPhoneKey_getCodeBt).performClick();
        AppTestSupport.waitFor(() -> seqNo(page) != null);
        ((EditText) page.findViewById(R.id.ActPhoneKey_codeNum)).setText(state.lastSmsCode("13977000731"));
        page.findViewById(R.id.ActPhoneKey_okBt).performClick();
        AppTestSupport.waitFor(page::isFinishing);
        // After the code check, the account's verified mobile is the new number.
        assertEquals("13977000732", state.loanAccount(u.uid).auditMobile);
    }
}
