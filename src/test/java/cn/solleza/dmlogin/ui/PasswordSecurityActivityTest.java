package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ToggleButton;

import cn.solleza.dmlogin.R;
import cn.solleza.projectfoundation.manager.UserSession;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Password & security (dmlife://passwordSetting): the gesture switch and the change links. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSecurityActivityTest {

    @Test
    public void theSwitchShowsTheGestureAndOpensItsScreens() {
        AppTestSupport.server();
        // A stored gesture makes the switch start on and shows the change entry.
        UserSession.getInstance().setGesturePassword("[0,1,2,5]");
        PasswordSecurityActivity screen = Robolectric.buildActivity(PasswordSecurityActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://passwordSetting"))).setup().get();
        ToggleButton gestureSwitch = (ToggleButton) screen.findViewById(R.id.gesture_switch_toggle);
        assertTrue(gestureSwitch.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.modify_gesture_password_relative).getVisibility());

        screen.findViewById(R.id.modify_gesture_password_relative).performClick();
        // The change entry opens mode=1, which checks the old gesture first.
        assertEquals("dmlife://gesturePassword?mode=1", AppTestSupport.nextStartedActivity().getDataString());
        // Switching off does not clear the gesture here; it opens the check screen in mode=2,
        // which clears it.
        gestureSwitch.performClick();
        Intent off = AppTestSupport.nextStartedActivity();
        assertEquals(GestureSettingActivity.class.getName(), off.getComponent().getClassName());
        assertEquals("dmlife://gesturePassword?mode=2", off.getDataString());
    }
}
