package com.beldevel.activity;

import android.app.AlertDialog;
import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The personal-info step: area pickers, address, education and marriage, then the operator check. */
@RunWith(RobolectricTestRunner.class)
public class AddPersonalInfoActTest {

    /** Taps a field whose choices come in a dialog and picks the first one. */
    private static void pickFirst(AddPersonalInfoAct act, int field) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        act.findViewById(field).performClick();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void filledFormIsSavedAndLeadsToOperatorVerification() {
        State state = AppTestSupport.server().state;
        State.User u = AppTestSupport.loanLogIn("13900000701");
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"13900000701\",\"infoStep\":\"CREDIT_CARD\"}");

        AddPersonalInfoAct act = Robolectric.buildActivity(AddPersonalInfoAct.class).setup().get();
        AppTestSupport.waitFor(() -> true);
        TextView address = act.findViewById(R.id.address_personal);
        address.setText("");
        act.hidcounty = "";
        act.findViewById(R.id.submit_personal).performClick();
        assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());

        pickFirst(act, R.id.location_province_personal);
        pickFirst(act, R.id.location_city_personal);
        pickFirst(act, R.id.location_county_personal);
        address.setText("建国路88号");
        pickFirst(act, R.id.education_personal);
        pickFirst(act, R.id.marriage_personal);
        act.findViewById(R.id.submit_personal).performClick();

        assertEquals(MobileVerificationAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        State.LoanAccount account = state.loanAccount(u.uid);
        assertEquals("北京", account.personalInfo.get("province"));
        assertEquals("北京市", account.personalInfo.get("city"));
        assertEquals("建国路88号", account.personalInfo.get("address"));
        assertEquals(act.getResources().getStringArray(R.array.loan_educations)[0], account.personalInfo.get("education"));
        assertEquals("COMMON_INFO", account.infoStep);
    }
}
