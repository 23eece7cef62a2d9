/*
 * Collects a username, validates it, and starts SampleImageCaptureActivity with that username and
 * a capture mode. onCreate binds the views, wires the buttons and shows the username form. The
 * ID-card button runs checkUsername, which stores the typed text in the username field before the
 * intent reads it. Two layouts act as a two-step screen switched by visibility, and onBackPressed
 * uses that visibility to step back or close.
 */
package com.cytalin.liveness.sample.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevel.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 * <p/>
 * 输入用户名后选择拍摄类型，然后进入SampleImageCaptureActivity拍摄证件照
 */
public class SampleRegisterActivity extends Activity {

    public static final String TAG = SampleRegisterActivity.class.getSimpleName();

    private RelativeLayout userRegisterLayout;
    private LinearLayout chooseImageTypeLayout;

    private TextView usernameTextView;

    private EditText usernameEditText;

    private Button nextStepButton;
    private Button idCardButton;

    /**
     * Set only by checkUsername, so it holds whatever was last typed, valid or not;
     * CaptureClickListener reads it right after a successful check.
     */
    private String username;

    private Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_register);

        userRegisterLayout = (RelativeLayout) findViewById(R.id.userRegisterLayout);
        chooseImageTypeLayout = (LinearLayout) findViewById(R.id.chooseImageTypeLayout);

        usernameTextView = (TextView) findViewById(R.id.usernameTextView);
        usernameEditText = (EditText) findViewById(R.id.usernameEditText);

        nextStepButton = (Button) findViewById(R.id.nextStepButton);
        idCardButton = (Button) findViewById(R.id.IDcard);

        // Left padding of 100 dip, converted to pixels for this screen's density; the other sides
        // are set to 0.
        usernameEditText.setPadding(dipToPx(this, 100), 0, 0, 0);

        nextStepButton.setOnClickListener(new NextStepClickListener(this));

        // 拍摄模式0：证件照
        idCardButton.setOnClickListener(new CaptureClickListener(0));

        showRegisterForm();
    }

    /**
     * Puts a fixed capture mode into the capture intent under the key capture_mode; the button
     * wired in onCreate passes 0.
     */
    class CaptureClickListener implements View.OnClickListener {

        private int captureMode;

        public CaptureClickListener(int captureMode) {
            this.captureMode = captureMode;
        }

        @Override
        public void onClick(View v) {

            if (checkUsername()) {

                Intent intent = new Intent(getActivity(), SampleImageCaptureActivity.class);
                intent.putExtra("username", username);
                intent.putExtra("capture_mode", captureMode);
                startActivity(intent);

            }
        }
    }

    /**
     * Returns true only when the text is 3 to 80 letters, digits or underscores. The checks run in
     * order so each failure shows its own toast: empty first, then over 80, then the pattern. For
     * example "ab" passes the first two checks, fails the pattern and gets the invalid-username
     * message, while "user_01" returns true.
     */
    final boolean checkUsername() {

        username = usernameEditText.getText().toString();

        if (username.isEmpty()) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.cytalin_error_empty_username), Toast.LENGTH_SHORT).show();
            return false;
        } else if (username.length() > 80) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.cytalin_error_too_long_username), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // [0-9a-zA-Z_]{3,80}
            String regex_str = "^[A-Za-z0-9_]{3,80}$";
            // Lengths 1 and 2 reach this point and fail only here, under the invalid-username
            // message.
            Pattern pattern = Pattern.compile(regex_str);
            Matcher matcher = pattern.matcher(username);

            if (!matcher.matches()) {
                Toast.makeText(getActivity(),
                        getResources().getString(
                                R.string.cytalin_error_invalid_username), Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }

        return true;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel: 100 dip at density 1.5 gives 150.5, cast to 150.
     */
    private int dipToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    private void showRegisterForm() {

        chooseImageTypeLayout.setVisibility(View.INVISIBLE);
        userRegisterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the soft keyboard first, using the focused view's window token; with no focused view
     * there is no token, so the call is skipped.
     */
    final void showImageTypeChooser() {

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        chooseImageTypeLayout.setVisibility(View.VISIBLE);
        userRegisterLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {

        // showRegisterForm and showImageTypeChooser always show one layout and hide the other.
        // Back from the chooser returns to the form, and back from the form closes the activity;
        // if neither is visible, back does nothing.
        if (chooseImageTypeLayout.getVisibility() == View.VISIBLE) {
            showRegisterForm();
        } else if (userRegisterLayout.getVisibility() == View.VISIBLE) {
            finish();
        }
    }
}
