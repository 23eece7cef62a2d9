/*
 * Start screen that looks up its layout and button by resource name at runtime and, on tap, opens
 * SampleLivenessActivity, passing on the user name it received.
 */
package com.cytalin.liveness.sample.liveness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 活体检测启动界面
 */
public class SampleStartActivity extends Activity{
    private static final String TAG = SampleStartActivity.class.getSimpleName();
    String mUserName;

    private Button mStartButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_sample_start", "layout", getPackageName()));

        // Any exception here, such as the activity being started without extras, falls back to the
        // literal "username".
        try {
            mUserName = getIntent().getExtras().getString("username");
        } catch (Exception e) {
            mUserName = "username";
        }
        // getIdentifier returns 0 when no resource has that name, and the lookup then gives null,
        // so the layout must define this id.
        mStartButton = (Button) findViewById(getResources().getIdentifier("cytalinStartLivenessButton", "id", getPackageName()));

        mStartButton.setOnClickListener(mStartClickListener);
    }

    // 启动活体检测SDK接入界面
    private View.OnClickListener mStartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SampleStartActivity.this, SampleLivenessActivity.class);
            intent.putExtra("username", mUserName);
            startActivity(intent);
        }
    };
}
