package com.cytalin.liveness.sample.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldevel.R;
import com.cytalin.face.livenessdetectorsdk.config.LivenessSdkConfig;
import com.zaltevio.face.databaseimagesdk.fanpaizhao.CaptureDatabaseImageFragment;
import com.zaltevio.face.databaseimagesdk.fanpaizhao.OnDatabaseImageCapturedEventListener;
import com.zaltevio.face.utilities.algorithms.DetectedRect;

/**
 * 拍摄界面
 * <p/>
 * Takes the ID photo of the "capture_mode" extra (0 front, 1 back) with the face SDK's capture
 * fragment and hands it to SampleRegisterResultActivity: extras username, capture_mode,
 * image_content (the JPEG), face_exists and face_rect (Rect.flattenToString of the face found).
 */
public class SampleImageCaptureActivity extends Activity implements OnDatabaseImageCapturedEventListener {

    public static final String TAG = SampleImageCaptureActivity.class.getSimpleName();

    private String username;
    private int captureMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_image_capture);

        username = getIntent().getStringExtra("username");
        // Without the extra, capture defaults to the ID card front.
        captureMode = getIntent().getIntExtra("capture_mode", CaptureDatabaseImageFragment.CAPTURE_MODE_IDCARD_FRONT);

        // After a recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second capture fragment.
        if (getFragmentManager().findFragmentByTag(CaptureDatabaseImageFragment.TAG) == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.sampleImageCaptureFragment, CaptureDatabaseImageFragment.newInstance(this,
                            LivenessSdkConfig.getInstance().getAccessInfo(), this, captureMode),
                            CaptureDatabaseImageFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void OnDatabaseImageCaptured(byte[] imageData, DetectedRect faceRect) {
        Intent intent = new Intent(this, SampleRegisterResultActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("capture_mode", captureMode);
        intent.putExtra("image_content", imageData);
        // face_rect is set only when a face was found, so readers check face_exists first.
        intent.putExtra("face_exists", faceRect != null);
        if (faceRect != null) {
            // Rect.unflattenFromString turns this string back into a Rect.
            intent.putExtra("face_rect", faceRect.rect.flattenToString());
        }
        startActivity(intent);
        // Finished so going back from the result does not return to the camera.
        finish();
    }
}
