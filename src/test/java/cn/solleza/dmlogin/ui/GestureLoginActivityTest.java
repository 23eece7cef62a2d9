package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.widget.TextView;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.gestureLock.GestureLock;
import cn.solleza.projectfoundation.manager.UserSession;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The gesture login screen: the saved gesture logs the last user in again with the server's trust token. */
@RunWith(RobolectricTestRunner.class)
public class GestureLoginActivityTest {

    /**
     * visible() attaches the window so the pad gets laid out; the drawing helper places touches by
     * the pad's size, so it waits for a non-zero width.
     */
    private static GestureLoginActivity open() {
        GestureLoginActivity screen = Robolectric.buildActivity(GestureLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GestureLoginActivity.class)).setup().visible().get();
        GestureLock pad = (GestureLock) screen.findViewById(R.id.gestureLock);
        AppTestSupport.waitFor(() -> pad.getWidth() > 0);
        return screen;
    }

    @Test
    public void theSavedGestureLogsInAgain() {
        AppTestSupport.logIn("13600003001", null);
        // A gesture is kept as its cell indices in drawing order, so this matches drawing 0, 1, 2,
        // 5.
        UserSession.getInstance().setGesturePassword("[0,1,2,5]");
        State.User user = AppTestSupport.server().state.userByMobile("13600003001");
        // Kept to show that the gesture login makes a new server session instead of keeping this
        // one.
        String firstSession = user.sessionId;
        GestureLoginActivity screen = open();
        // The middle four digits of the mobile are masked: 13600003001 shows as 136****3001.
        assertEquals("136****3001", ((TextView) screen.findViewById(R.id.userName)).getText().toString());

        GestureSettingActivityTest.draw((GestureLock) screen.findViewById(R.id.gestureLock), 0, 1, 2, 5);
        AppTestSupport.waitFor(screen::isFinishing);
        assertNotEquals(firstSession, user.sessionId);
        assertEquals(user.token, UserSession.getInstance().getUserToken());
    }

    @Test
    public void fiveWrongGesturesOfferThePasswordLogin() {
        AppTestSupport.logIn("13600003002", null);
        UserSession.getInstance().setGesturePassword("[0,1,2,5]");
        GestureLoginActivity screen = open();
        GestureLock pad = (GestureLock) screen.findViewById(R.id.gestureLock);
        // Five wrong draws lock the gesture; from then on the password login is offered.
        for (int i = 0; i < 5; i++) {
            GestureSettingActivityTest.draw(pad, 8, 7, 6, 3);
        }
        assertEquals(screen.getString(R.string.gesture_password_locked), ((TextView) screen.findViewById(R.id.errorTip)).getText().toString());
        assertTrue(UserSession.getInstance().isGestureLocked());

        AppTestSupport.dialogText(screen.getString(R.string.login_with_password)).performClick();
        Intent login = AppTestSupport.nextStartedActivity();
        // The password login opens in verify mode, with the mobile locked and the gesture to be
        // turned off once it succeeds.
        assertEquals("dmlife://login?loginVerify=true&lockmobile=true&closeGesture=true&mobile=13600003002", login.getDataString());
    }
}
