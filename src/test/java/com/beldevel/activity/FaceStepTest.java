/*
 * Drives the face liveness step of the loan application, from the loan tab's right button to the
 * ID card screen. FaceCamera.Opened is installed as a shadow, and FaceCamera performs the three
 * liveness actions. The stub server records each face report and moves the account's infoStep. The
 * test waits on the report count and on the success dialog, because both arrive after asynchronous
 * calls.
 */
package com.beldevel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.FaceCamera;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The face liveness step of the loan application (UserInformationAct with the zaltevio SDK). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCamera.Opened.class)
public class FaceStepTest {

    /**
     * Covers an account at the CREATED step with the contract read: three passed actions reach the
     * server, and the step moves to PHOTO.
     */
    @Test
    public void threeActionsPassAndThePhotosGoToTheLoanServer() {
        StubServer server = AppTestSupport.server();
        LoanTab.open("13966006031", "\"status\":\"CREATED\",\"infoStep\":\"CREATED\",\"readContract\":\"true\"")
                .findViewById(R.id.huanbei_fragment_info_button_right).performClick();
        // The face SDK id the app holds must match the one the server handed out.
        assertEquals(server.state.yituId, MobileApplication.yituId);

        UserInformationAct face = Robolectric.buildActivity(UserInformationAct.class, AppTestSupport.nextStartedActivity()).setup().get();
        assertEquals("开始识别", ((TextView) face.findViewById(R.id.ActUserInformation_okBt)).getText().toString());
        face.findViewById(R.id.ActUserInformation_okBt).performClick();
        // Waits until the camera is open, then idles the looper so the screen reacts to it.
        FaceCamera.awaitCamera();
        ShadowLooper.idleMainLooper();
        // the camera has the screen; the start button waits hidden
        assertFalse(face.findViewById(R.id.ActUserInformation_okBt).isShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The report count is taken before the actions, so the wait below ends only when a new
        // report has arrived.
        int reports = server.state.faceReports().size();
        FaceCamera.doThreeActions(face, () -> server.state.faceReports().size() > reports);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "人脸识别成功".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));

        Map<String, String> report = server.state.faceReports().get(server.state.faceReports().size() - 1);
        // One result per action, all 0, for the three actions that passed.
        assertEquals("[0,0,0]", report.get("action_results"));
        assertEquals("PHOTO", server.state.loanAccount(UserSession.getInstance().getRegisterId()).infoStep);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog moves on to the ID card step.
        assertEquals(IdCardAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
