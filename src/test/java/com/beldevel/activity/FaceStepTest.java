package com.beldevel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.connection.UserInfo;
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
import static org.robolectric.Shadows.shadowOf;

/** The face liveness step of the loan application (UserInformationAct with the zaltevio SDK). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCamera.Opened.class)
public class FaceStepTest {

    @Test
    public void threeActionsPassAndThePhotosGoToTheLoanServer() {
        StubServer server = AppTestSupport.server();
        server.state.createUser("13800138061", "abc123", "face");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.ActLogin_phone)).setText("13800138061");
        ((EditText) login.findViewById(R.id.ActLogin_pwd)).setText("abc123");
        login.findViewById(R.id.ActLogin_loginBt).performClick();
        HomeAct home = Robolectric.buildActivity(HomeAct.class, AppTestSupport.nextStartedActivity()).setup().get();
        TextView next = home.findViewById(R.id.ActHome_bt01);
        AppTestSupport.waitFor(() -> server.state.yituId.equals(MobileApplication.yituId) && "CREATED".equals(next.getTag()));
        next.performClick();

        UserInformationAct face = Robolectric.buildActivity(UserInformationAct.class, AppTestSupport.nextStartedActivity()).setup().get();
        face.findViewById(R.id.ActUserInformation_okBt).performClick();
        FaceCamera.awaitCamera();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        int reports = server.state.faceReports().size();
        FaceCamera.doThreeActions(face, () -> server.state.faceReports().size() > reports);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "人脸识别成功".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));

        Map<String, String> report = server.state.faceReports().get(server.state.faceReports().size() - 1);
        assertEquals("[0,0,0]", report.get("action_results"));
        assertEquals("PHOTO", server.state.loanAccount(UserInfo.getInstance().getUid()).infoStep);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(IdCardAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
