/*
 * Builds the password-and-security settings screen. It has a gesture-password switch with its
 * modify row, a transaction-password row and a text-password row. The server password status is
 * requested once in onCreate and goes to passwordStatusCallback. The gesture switch and its rows
 * are resynced from UserSession on every resume.
 */
package cn.solleza.dmlogin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.beldevel.ProgressHelper;
import com.beldevel.data.api.credit.CreditStatusResponse;

import org.apache.commons.lang3.StringUtils;

public class PasswordSecurityActivity extends BaseActivity {

    private ToggleButton gestureSwitch;
    private View modifyGestureLayout;
    View modifyHbPasswordLayout;

    private View.OnClickListener modifyTextPasswordListener = new ModifyTextPasswordClickListener(this);
    private View.OnClickListener modifyGestureListener = new ModifyGestureClickListener(this);
    private CompoundButton.OnCheckedChangeListener gestureSwitchListener = new GestureSwitchCheckedListener(this);
    private View.OnClickListener hbPasswordListener = new HbPasswordClickListener(this);
    private CjjHttpCallback<CreditStatusResponse> passwordStatusCallback = new PasswordStatusCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_password_security, R.layout.title_common, R.string.password_and_security);

        gestureSwitch = (ToggleButton) findViewById(R.id.gesture_switch_toggle);
        modifyGestureLayout = findViewById(R.id.modify_gesture_password_relative);
        modifyHbPasswordLayout = findViewById(R.id.modify_hb_transaction_password_relative);

        // Requested once per creation, not on resume, so the server status is not fetched again
        // when returning from a sub-screen.
        requestPasswordStatus();

        pageId = getString(R.string.page_id_passwordManager);
        pageName = getString(R.string.page_name_passwordManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a gesture password set or cleared on another screen shows up
        // when the user comes back.
        refreshGestureState();
    }

    private void refreshGestureState() {
        String gesturePassword = UserSession.getInstance().getGesturePassword();

        // The listener is removed before setChecked so that syncing the switch does not fire
        // gestureSwitchListener. It is put back at the end of this method.
        gestureSwitch.setOnCheckedChangeListener(null);
        // A non-empty stored gesture password turns the switch on and shows the divider and the
        // modify row. An empty or null password hides both and turns the switch off.
        if (StringUtils.isNotEmpty(gesturePassword)) {
            findViewById(R.id.toggleDivider).setVisibility(View.VISIBLE);
            modifyGestureLayout.setVisibility(View.VISIBLE);
            gestureSwitch.setChecked(true);
        }
        else {
            findViewById(R.id.toggleDivider).setVisibility(View.GONE);
            modifyGestureLayout.setVisibility(View.GONE);
            gestureSwitch.setChecked(false);
        }
        modifyGestureLayout.setOnClickListener(modifyGestureListener);
        modifyHbPasswordLayout.setOnClickListener(hbPasswordListener);
        findViewById(R.id.modify_text_password_relative).setOnClickListener(modifyTextPasswordListener);
        gestureSwitch.setOnCheckedChangeListener(gestureSwitchListener);
    }

    private void requestPasswordStatus() {
        // The progress indicator is shown before the request starts.
        ProgressHelper.show(this);
        new CreditStatusResponse().buildParams(this).requestResource(this, passwordStatusCallback);
    }
}
