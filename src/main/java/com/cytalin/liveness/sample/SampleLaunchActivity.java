/*
 * Demo menu screen with two buttons: one opens SampleStartActivity, the other opens
 * SampleLivenessActivity directly with a fixed "username" extra.
 */
package com.cytalin.liveness.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cytalin.liveness.sample.liveness.SampleLivenessActivity;
import com.cytalin.liveness.sample.liveness.SampleStartActivity;
import com.beldevel.R;

/**
 * 交互界面。
 *
 * 该类是一个demo示例程序。
 */

public class SampleLaunchActivity extends Activity {
    public static final String TAG = SampleLaunchActivity.class.getSimpleName();
    private Button mStartButton, mLivenessButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_launch);
        mStartButton = (Button) findViewById(R.id.startButton);
        mLivenessButton = (Button) findViewById(R.id.livenessButton);

        mStartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getActivity() is used because inside the anonymous listener a plain this refers
                // to the listener, not the activity.
                Intent intent = new Intent(getActivity(), SampleStartActivity.class);
                startActivity(intent);
            }
        });
        mLivenessButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SampleLaunchActivity.this, SampleLivenessActivity.class);
                // SampleLivenessActivity reads this extra in onCreate through
                // getIntent().getExtras(), so it has to be present when launched from here.
                intent.putExtra("username", "username");
                startActivity(intent);
            }
        });
    }
    /**
     * Gives the anonymous click listeners the enclosing activity to use as a Context.
     */
    final Activity getActivity() {
        return SampleLaunchActivity.this;
    }
}
