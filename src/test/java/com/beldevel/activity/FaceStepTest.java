package com.beldevel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.veltefen.huanbei.AppTestSupport;
import com.zaltevio.face.nativecode.facial_action.FacialActionVerifierStandIn;
import com.zaltevio.face.nativecode.facial_action.FacialActionVerifierStandInFactory;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The face liveness step of the loan application (UserInformationAct with the zaltevio SDK). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceStepTest.ShadowOpenedCamera.class)
public class FaceStepTest {

    /** Robolectric's camera, remembering the one the SDK's camera module opened. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            opened = ShadowCamera.open(cameraId);
            return opened;
        }
    }

    @Test
    public void threeActionsPassAndThePhotosGoToTheLoanServer() {
        StubServer server = AppTestSupport.server();
        LoanTab.open("13966006031", "\"status\":\"CREATED\",\"infoStep\":\"CREATED\",\"readContract\":\"true\"")
                .findViewById(R.id.huanbei_fragment_info_button_right).performClick();
        assertEquals(server.state.yituId, MobileApplication.yituId);

        ShadowOpenedCamera.opened = null;
        UserInformationAct face = Robolectric.buildActivity(UserInformationAct.class, AppTestSupport.nextStartedActivity()).setup().get();
        face.findViewById(R.id.ActUserInformation_okBt).performClick();
        AppTestSupport.waitFor(() -> ShadowOpenedCamera.opened != null && !sdkStillInitializing());
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        FacialActionVerifierStandIn verifier = (FacialActionVerifierStandIn) new FacialActionVerifierStandInFactory().createFacialActionVerifier();
        int reports = server.state.faceReports().size();
        String prompt = "";
        for (int step = 0; step < 3; step++) {
            String before = prompt;
            feedUntil(i -> frame(0, 0, 0, 0), () -> !instruction(face).equals(before) && ACTIONS.contains(instruction(face)));
            prompt = instruction(face);
            int appended = verifier.getAppendedFrameCount();
            feedUntil(i -> frame(0, 0, 0, 0), () -> verifier.getAppendedFrameCount() >= appended + 5); // the action's baseline
            String action = prompt;
            feedUntil(i -> doing(action, i), () -> !instruction(face).equals(action) || server.state.faceReports().size() > reports);
        }
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "人脸识别成功".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));

        Map<String, String> report = server.state.faceReports().get(server.state.faceReports().size() - 1);
        assertEquals("[0,0,0]", report.get("action_results"));
        assertEquals("PHOTO", server.state.loanAccount(UserSession.getInstance().getRegisterId()).infoStep);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(IdCardAct.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }

    private static final List<String> ACTIONS = Arrays.asList("请眨眼", "请张嘴", "请抬头", "请低头", "请向左转头", "请向右转头");

    /** The i-th frame of a face doing the action the screen asks for. */
    private static byte[] doing(String action, int i) {
        switch (action) {
            case "请眨眼": return frame(0, 0, i % 4 < 2 ? 30 : 0, 0);
            case "请张嘴": return frame(0, 0, 0, -30);
            case "请抬头": return frame(0, -0.15, 0, 0);
            case "请低头": return frame(0, 0.15, 0, 0);
            case "请向左转头": return frame(-0.15, 0, 0, 0);
            default: return frame(0.15, 0, 0, 0);
        }
    }

    /** Feeds preview frames to the open camera (advancing the screen's clock) until done holds. */
    private static void feedUntil(IntFunction<byte[]> frames, BooleanSupplier done) {
        int[] i = {0};
        AppTestSupport.waitFor(() -> {
            shadowOf(ShadowOpenedCamera.opened).invokePreviewCallback(frames.apply(i[0]++));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    /**
     * An NV21 preview frame of a face: a dark upper and a bright lower half on a mid-grey ground,
     * moved by (dx, dy) of the frame, with the eye and mouth bands lightened by eye and mouth.
     */
    private static byte[] frame(double dx, double dy, int eye, int mouth) {
        Camera.Size size = ShadowOpenedCamera.opened.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        byte[] f = new byte[w * h * 3 / 2];
        Arrays.fill(f, (byte) 128);
        int x0 = (int) ((0.3 + dx) * w), x1 = (int) ((0.7 + dx) * w), y0 = (int) ((0.2 + dy) * h), y1 = (int) ((0.9 + dy) * h);
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                f[y * w + x] = (byte) (y < (y0 + y1) / 2 ? 78 : 178);
            }
        }
        lighten(f, w, h, 0.30, 0.45, 0.25, 0.75, eye);
        lighten(f, w, h, 0.65, 0.80, 0.35, 0.65, mouth);
        return f;
    }

    private static void lighten(byte[] f, int w, int h, double top, double bottom, double left, double right, int by) {
        for (int y = (int) (h * top); y < (int) (h * bottom); y++) {
            for (int x = (int) (w * left); x < (int) (w * right); x++) {
                f[y * w + x] = (byte) ((f[y * w + x] & 0xff) + by);
            }
        }
    }

    /** The instruction the liveness screen shows. */
    private static String instruction(UserInformationAct face) {
        LivenessDetectionFragment fragment = (LivenessDetectionFragment) face.getFragmentManager().findFragmentByTag(LivenessDetectionFragment.TAG);
        ViewFlipper flipper = fragment.getView().findViewById(R.id.instructionView);
        return ((TextView) flipper.getCurrentView().findViewById(R.id.hintTextText)).getText().toString();
    }

    /** The SDK builds its verification manager on this thread before the camera feeds it. */
    private static boolean sdkStillInitializing() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "LivenessDetectionFragmentInit".equals(t.getName()));
    }
}
