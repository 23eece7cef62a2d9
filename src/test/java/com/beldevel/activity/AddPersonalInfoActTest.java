package com.beldevel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the tab: the personal-info step (area pickers, address, education, marriage), then the mobile operator check. */
@RunWith(RobolectricTestRunner.class)
public class AddPersonalInfoActTest {

    /** Taps a field whose choices come in a dialog (it shows the hint until then) and picks the first one. */
    private static void pickFirst(AddPersonalInfoAct act, int field, String hint) {
        // The hint is still showing, so the field has no choice yet.
        assertEquals(hint, ((TextView) act.findViewById(field)).getHint().toString());
        // getLatestAlertDialog keeps returning the last dialog shown, which may be an earlier
        // pick's. The wait is for a different dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        act.findViewById(field).performClick();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before);
        // The first item is picked; for the province that is the value asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void personalInfoThenOperatorCheckFromTheTabSendTheAccountToAudit() {
        String mobile = "13966006021";
        AddPersonalInfoAct act = LoanTab.tap(LoanTab.open(mobile, "\"infoStep\":\"CREDIT_CARD\""),
                R.id.huanbei_fragment_info_button_right, AddPersonalInfoAct.class);
        TextView submit = AppTestSupport.findText(act.getWindow().getDecorView(), "提交");
        // Submitting with nothing filled only shows a toast and starts nothing.
        submit.performClick();
        assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());

        pickFirst(act, R.id.location_province_personal, "省份");
        pickFirst(act, R.id.location_city_personal, "城市");
        pickFirst(act, R.id.location_county_personal, "区县");
        ((EditText) act.findViewById(R.id.address_personal)).setText("建国路88号");
        pickFirst(act, R.id.education_personal, "学历");
        pickFirst(act, R.id.marriage_personal, "婚姻状况");
        submit.performClick();

        Intent verify = AppTestSupport.nextStartedActivity();
        assertEquals(MobileVerificationAct.class.getName(), verify.getComponent().getClassName());
        State state = AppTestSupport.server().state;
        // The account is keyed by the register id kept in the session after the login.
        State.LoanAccount account = state.loanAccount(UserSession.getInstance().getRegisterId());
        assertEquals("北京", account.personalInfo.get("province"));
        assertEquals("北京市", account.personalInfo.get("city"));
        assertEquals("建国路88号", account.personalInfo.get("address"));
        assertEquals(act.getResources().getStringArray(R.array.loan_educations)[0], account.personalInfo.get("education"));
        // A complete submit moves the account's info step on to COMMON_INFO.
        assertEquals("COMMON_INFO", account.infoStep);

        MobileVerificationAct operator = Robolectric.buildActivity(MobileVerificationAct.class, verify).setup().get();
        EditText password = operator.findViewById(R.id.ActMobileVerification_pwd);
        // Four digits are rejected: the service password must be 6 or 8 digits long.
        password.setText("1234");
        AppTestSupport.findText(operator.getWindow().getDecorView(), "提交").performClick();
        // A nonzero height shows the field was laid out and shown, not only set.
        assertTrue(password.getHeight() > 0);
        assertEquals("服务密码为6或8位", ShadowToast.getTextOfLatestToast());
        password.setText("123456");
        SMSVericationAct code = LoanTab.tap(operator, R.id.ActMobileVerification_commitBt, SMSVericationAct.class);
        ((EditText) code.findViewById(R.id.ActSMSVerication_vCode)).setText(state.lastSmsCode(mobile));
        TextView submitCode = AppTestSupport.findText(code.getWindow().getDecorView(), "提交");
        assertTrue(submitCode.getHeight() > 0 && code.findViewById(R.id.ActSMSVerication_vCode).getHeight() > 0);
        submitCode.performClick();
        assertEquals(AuditingAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        // The account read earlier is checked again, so the server updates it in place.
        assertEquals("AUDITING", account.status);
    }
}
