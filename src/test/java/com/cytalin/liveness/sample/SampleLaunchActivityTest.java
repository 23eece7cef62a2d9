package com.cytalin.liveness.sample;

import android.app.Activity;

import com.beldevel.R;
import com.cytalin.liveness.sample.liveness.SampleLivenessActivity;
import com.cytalin.liveness.sample.liveness.SampleStartActivity;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.FaceCamera;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The liveness sample from its launch screen: start, liveness on the camera's frames, result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCamera.Opened.class)
public class SampleLaunchActivityTest {

    @Test
    public void livenessFromTheLaunchScreenReturnsItsResult() {
        AppTestSupport.server();
        SampleLaunchActivity launch = Robolectric.buildActivity(SampleLaunchActivity.class).setup().get();
        launch.findViewById(R.id.startButton).performClick();
        // Robolectric records the intent a click starts but does not create the activity, so each
        // next screen is built from that intent with the extras the previous screen put in.
        SampleStartActivity start = Robolectric.buildActivity(SampleStartActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        start.findViewById(R.id.cytalinStartLivenessButton).performClick();
        SampleLivenessActivity liveness = Robolectric.buildActivity(SampleLivenessActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        // Frames are fed to FaceCamera.Opened.camera, so nothing may be fed before the screen has
        // opened it and the SDK's init thread has ended.
        FaceCamera.awaitCamera();

        FaceCamera.doThreeActions(liveness, liveness::isFinishing);
        AppTestSupport.waitFor(() -> {
            // Each round moves the main clock on 200 ms, so the screen's delayed result and finish
            // come due.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return liveness.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(liveness).getResultCode());
    }
}
