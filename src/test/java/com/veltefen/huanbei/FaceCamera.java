package com.veltefen.huanbei;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.beldevel.R;
import com.zaltevio.face.nativecode.facial_action.FacialActionVerifierStandIn;
import com.zaltevio.face.nativecode.facial_action.FacialActionVerifierStandInFactory;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * A face in front of the SDK's camera (tests name {@link Opened} in their shadows): waits
 * for the camera the liveness screen opens and feeds it the preview frames of a face doing each
 * action the screen asks for.
 */
public final class FaceCamera {
    /**
     * A prompt is taken as an action only when it is one of these; any other text on the screen is
     * not.
     */
    private static final List<String> ACTIONS = Arrays.asList("请眨眼", "请张嘴", "请抬头", "请低头", "请向左转头", "请向右转头");

    private FaceCamera() {
    }

    /** Robolectric's camera, remembering the one the SDK's camera module opened (until the test ends). */
    @Implements(Camera.class)
    public static class Opened extends ShadowCamera {
        public static Camera camera;

        @Implementation
        protected static Camera open(int cameraId) {
            // Kept so that frames can be pushed through this camera's preview callback.
            camera = ShadowCamera.open(cameraId);
            return camera;
        }
    }

    /** Waits until the liveness screen has opened the camera and the SDK is ready for its frames. */
    public static void awaitCamera() {
        // The camera alone is not enough; the SDK's LivenessDetectionFragmentInit thread must also
        // have ended.
        AppTestSupport.waitFor(() -> Opened.camera != null && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "LivenessDetectionFragmentInit".equals(t.getName())));
    }

    /** Does the three actions the liveness screen asks for, one after another, until the last is over. */
    public static void doThreeActions(Activity screen, BooleanSupplier over) {
        FacialActionVerifierStandIn verifier = (FacialActionVerifierStandIn) new FacialActionVerifierStandInFactory().createFacialActionVerifier();
        String prompt = "";
        for (int step = 0; step < 3; step++) {
            String before = prompt;
            // Neutral frames go in until the prompt changes from the previous step's and is a
            // known action.
            feedUntil(i -> frame(0, 0, 0, 0), () -> !instruction(screen).equals(before) && ACTIONS.contains(instruction(screen)));
            prompt = instruction(screen);
            int appended = verifier.getAppendedFrameCount();
            feedUntil(i -> frame(0, 0, 0, 0), () -> verifier.getAppendedFrameCount() >= appended + 5); // the action's baseline
            String action = prompt;
            // Stops when the prompt moves on, or when the screen is over, since the last action
            // need not change the prompt.
            feedUntil(i -> doing(action, i), () -> !instruction(screen).equals(action) || over.getAsBoolean());
        }
    }

    /** The i-th frame of a face doing the action the screen asks for. */
    private static byte[] doing(String action, int i) {
        switch (action) {
            // Blinking: two frames with the eyes lightened, then two plain, over and over.
            case "请眨眼": return frame(0, 0, i % 4 < 2 ? 30 : 0, 0);
            // A negative value darkens the band: the mouth goes from 178 to 148.
            case "请张嘴": return frame(0, 0, 0, -30);
            // Head up: the face moves up by 15% of the frame height.
            case "请抬头": return frame(0, -0.15, 0, 0);
            case "请低头": return frame(0, 0.15, 0, 0);
            case "请向左转头": return frame(-0.15, 0, 0, 0);
            default: return frame(0.15, 0, 0, 0);
        }
    }

    /**
     * Feeds preview frames to the open camera until done holds, each once the SDK's verifying
     * thread has taken the ones before, then moving the screen's clock on by a frame's time.
     */
    private static void feedUntil(IntFunction<byte[]> frames, BooleanSupplier done) {
        int[] i = {0};
        AppTestSupport.waitFor(() -> {
            // A frame is fed only while the verifying worker is not running, so it has taken the
            // earlier ones first.
            if (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getSimpleName()
                    .equals("FacialActionVerificationWorker") && t.getState() == Thread.State.RUNNABLE)) {
                return false;
            }
            shadowOf(Opened.camera).invokePreviewCallback(frames.apply(i[0]++));
            // Each frame moves the screen's clock on by 100 ms.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    /**
     * An NV21 preview frame of a face: a dark upper and a bright lower half on a mid-grey ground,
     * moved by (dx, dy) of the frame, with the eye and mouth bands lightened by eye and mouth.
     */
    private static byte[] frame(double dx, double dy, int eye, int mouth) {
        Camera.Size size = Opened.camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 has w*h luma bytes followed by w*h/2 chroma bytes; 640x480 gives 460800 bytes.
        // Filling with 128 makes mid-grey luma and neutral colour.
        byte[] f = new byte[w * h * 3 / 2];
        Arrays.fill(f, (byte) 128);
        // With dx = dy = 0 the face covers x from 0.3w to 0.7w and y from 0.2h to 0.9h.
        int x0 = (int) ((0.3 + dx) * w), x1 = (int) ((0.7 + dx) * w), y0 = (int) ((0.2 + dy) * h), y1 = (int) ((0.9 + dy) * h);
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                f[y * w + x] = (byte) (y < (y0 + y1) / 2 ? 78 : 178);
            }
        }
        // The eye band lies in the dark half (78 + 30 = 108 while blinking). The mouth band lies
        // in the bright half.
        lighten(f, w, h, 0.30, 0.45, 0.25, 0.75, eye);
        lighten(f, w, h, 0.65, 0.80, 0.35, 0.65, mouth);
        return f;
    }

    private static void lighten(byte[] f, int w, int h, double top, double bottom, double left, double right, int by) {
        for (int y = (int) (h * top); y < (int) (h * bottom); y++) {
            for (int x = (int) (w * left); x < (int) (w * right); x++) {
                // Masked with 0xff so the byte is added as 0 to 255 and not as a signed value.
                f[y * w + x] = (byte) ((f[y * w + x] & 0xff) + by);
            }
        }
    }

    /** The instruction the liveness screen shows. */
    private static String instruction(Activity screen) {
        // The prompt shown is the text in the flipper's current child of the SDK fragment.
        LivenessDetectionFragment fragment = (LivenessDetectionFragment) screen.getFragmentManager().findFragmentByTag(LivenessDetectionFragment.TAG);
        ViewFlipper flipper = fragment.getView().findViewById(R.id.instructionView);
        return ((TextView) flipper.getCurrentView().findViewById(R.id.hintTextText)).getText().toString();
    }
}
