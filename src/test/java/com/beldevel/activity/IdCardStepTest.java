package com.beldevel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.FaceCamera;
import com.zaltevio.face.databaseimagesdk.fanpaizhao.CaptureDatabaseImageFragment;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ID-card step of the loan application (IdCardAct with the zaltevio capture fragment). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FaceCamera.Opened.class, IdCardStepTest.ShadowFaceDetector.class})
public class IdCardStepTest {

    /** The platform face detector (native): finds the card holder's photo on the card's right half. */
    @Implements(FaceDetector.class)
    public static class ShadowFaceDetector {
        @RealObject
        FaceDetector detector;

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            // Face is an inner class of FaceDetector, so its constructor needs the detector as
            // outer instance.
            FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, detector));
            // The midpoint sits at 0.75 of the width, the middle of the patch that shoot draws
            // from 3/5 to 9/10 of the width.
            ReflectionHelpers.setField(face, "mMidPointX", bitmap.getWidth() * 0.75f);
            ReflectionHelpers.setField(face, "mMidPointY", bitmap.getHeight() * 0.4f);
            ReflectionHelpers.setField(face, "mEyesDist", bitmap.getHeight() / 6f);
            ReflectionHelpers.setField(face, "mConfidence", 0.6f);
            // Always one face in faces[0], whatever the bitmap holds.
            faces[0] = face;
            return 1;
        }
    }

    // Both sides of the card are read, and the name and number on screen are what the server
    // stores.
    @Test
    public void bothSidesAreReadAndTheIdentityGoesToTheLoanServer() {
        StubServer server = AppTestSupport.server();
        LoanTab.open("13966006032", "\"status\":\"CREATED\",\"infoStep\":\"PHOTO\",\"readContract\":\"true\"")
                .findViewById(R.id.huanbei_fragment_info_button_right).performClick();
        String uid = UserSession.getInstance().getRegisterId();
        IdCardAct card = Robolectric.buildActivity(IdCardAct.class, AppTestSupport.nextStartedActivity()).setup().get();

        capture(card, R.id.ActIdCard_shootFront);
        TextView idNum = card.findViewById(R.id.ActIdCard_idNum);
        // The ID number field fills with 18 characters once the front is read.
        AppTestSupport.waitFor(() -> idNum.getText().length() == 18);
        capture(card, R.id.ActIdCard_shootOpposite);
        TextView validDate = card.findViewById(R.id.ActIdCard_createCardTime);
        // The back gives the validity dates.
        AppTestSupport.waitFor(() -> validDate.getText().length() > 0);
        String name = ((EditText) card.findViewById(R.id.ActIdCard_name)).getText().toString();

        AppTestSupport.findText(card.getWindow().getDecorView(), "下一步").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BindingCreditCardAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        Map<String, String> identity = server.state.loanAccount(uid).identity;
        // The name and number on screen must be exactly the identity the server stored.
        assertEquals(name + " " + idNum.getText(), identity.get("name") + " " + identity.get("identificationNo"));
        // Submitting moves the server's step on to IDENTIFICATION_NO.
        assertEquals("IDENTIFICATION_NO", server.state.loanAccount(uid).infoStep);
    }

    @Test
    public void theCameraStillShootsAfterTheScreenTurns() {
        AppTestSupport.server();
        LoanTab.open("13966006033", "\"status\":\"CREATED\",\"infoStep\":\"PHOTO\",\"readContract\":\"true\"")
                .findViewById(R.id.huanbei_fragment_info_button_right).performClick();
        ActivityController<IdCardAct> screen = Robolectric.buildActivity(IdCardAct.class, AppTestSupport.nextStartedActivity()).setup();
        // Cleared before the tap, so the wait sees the camera this tap opens and not an earlier
        // one.
        FaceCamera.Opened.camera = null;
        ((View) AppTestSupport.findText(screen.get().getWindow().getDecorView(), "拍摄正面").getParent()).performClick();
        AppTestSupport.waitFor(() -> FaceCamera.Opened.camera != null);

        // Cleared again, so shoot waits for the camera the recreated screen opens.
        FaceCamera.Opened.camera = null;
        screen.recreate(); // the phone turns while the camera is open
        IdCardAct card = screen.get();
        shoot(card, R.id.ActIdCard_shootFront);
        // After the shot the capture fragment must be gone and the card screen shown again.
        AppTestSupport.waitFor(() -> card.getFragmentManager().findFragmentByTag(CaptureDatabaseImageFragment.TAG) == null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ActIdCard_rootLayout).getVisibility());

        capture(card, R.id.ActIdCard_shootFront); // the flow goes on
        TextView idNum = card.findViewById(R.id.ActIdCard_idNum);
        AppTestSupport.waitFor(() -> idNum.getText().length() == 18);
    }

    /** Opens the camera for one side, lets it see the card and presses the shutter. */
    private static void capture(IdCardAct card, int side) {
        // Cleared so the wait in shoot sees only the camera this tap opens.
        FaceCamera.Opened.camera = null;
        ((View) AppTestSupport.findText(card.getWindow().getDecorView(), side == R.id.ActIdCard_shootFront ? "拍摄正面" : "拍摄反面").getParent()).performClick();
        shoot(card, side);
    }

    /** Waits for the open camera, lets it see the card and presses the shutter. */
    private static void shoot(IdCardAct card, int side) {
        AppTestSupport.waitFor(() -> FaceCamera.Opened.camera != null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the screen is laid out
        // The frame is sized from the preview size of the camera that was actually opened.
        Camera.Size size = FaceCamera.Opened.camera.getParameters().getPreviewSize();
        // NV21 preview: a full luma plane of width * height bytes, plus half that again for
        // chroma.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 everywhere: gray luma and neutral chroma.
        Arrays.fill(frame, (byte) 128);
        // Only luma rows from 1/4 to 3/4 of the height get the patch; it differs between front and
        // back.
        for (int y = size.height / 4; y < size.height * 3 / 4; y++) {
            Arrays.fill(frame, y * size.width + size.width * 3 / 5, y * size.width + size.width * 9 / 10, (byte) (side == R.id.ActIdCard_shootFront ? 60 : 200));
        }
        shadowOf(FaceCamera.Opened.camera).invokePreviewCallback(frame);
        card.findViewById(R.id.yitu_face_takePictureButton).performClick();
        // Lets the shot's results posted to the main looper reach the screen.
        ShadowLooper.idleMainLooper();
    }
}
