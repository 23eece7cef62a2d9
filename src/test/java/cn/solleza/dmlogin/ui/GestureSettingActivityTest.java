package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.gestureLock.GestureLock;
import cn.solleza.projectfoundation.manager.UserSession;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gesture password screen (dmlife://gesturePassword?mode=): set and confirm, verify to turn off, change. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingActivityTest {

    /**
     * visible() attaches the window so the pad gets laid out; touches are placed by the pad's
     * size, so this waits for a non-zero width.
     */
    private static GestureSettingActivity open(String link) {
        GestureSettingActivity screen = Robolectric.buildActivity(GestureSettingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().visible().get();
        GestureLock pad = (GestureLock) screen.findViewById(R.id.gesture_lock);
        AppTestSupport.waitFor(() -> pad.getWidth() > 0);
        return screen;
    }

    /** Draws a path over the pad's cells (0..8, row by row) with the finger. */
    static void draw(GestureLock pad, int... cells) {
        // One timestamp serves the whole stroke; the tests depend only on where the finger goes.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell n sits at column n % 3 and row n / 3, and the touch lands on its centre; for
            // cell 5 on a 300 by 300 pad, x = 2.5 * 100 = 250 and y = 1.5 * 100 = 150.
            float x = (cells[i] % 3 + 0.5f) * pad.getWidth() / 3f, y = (cells[i] / 3 + 0.5f) * pad.getHeight() / 3f;
            // The first cell presses down; every later cell is a move across the pad.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting the finger ends the stroke; the asserts right after every draw show the screen
        // has handled it by then.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String title(GestureSettingActivity screen) {
        return ((TextView) screen.findViewById(R.id.gestureTitle)).getText().toString();
    }

    private static String tip(GestureSettingActivity screen) {
        return ((TextView) screen.findViewById(R.id.gestureErrorTip)).getText().toString();
    }

    @Test
    public void drawingTheSameGestureTwiceSetsIt() {
        // mode=0 sets a new gesture, mode=1 changes it after checking the old one, and mode=2
        // checks it and turns it off.
        GestureSettingActivity screen = open("dmlife://gesturePassword?mode=0");
        GestureLock pad = (GestureLock) screen.findViewById(R.id.gesture_lock);
        assertEquals(screen.getString(R.string.please_swipe_to_set_new_password), title(screen));
        draw(pad, 0, 1, 2, 5);
        assertEquals(screen.getString(R.string.please_confirm_password), title(screen));
        draw(pad, 0, 1, 2, 5);

        assertEquals(screen.getString(R.string.gesture_set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Stored as the drawn cells in order.
        assertEquals("[0,1,2,5]", UserSession.getInstance().getGesturePassword());
    }

    @Test
    public void verifyingTheGestureTurnsItOff() {
        UserSession.getInstance().setGesturePassword("[0,1,2,5]");
        GestureSettingActivity screen = open("dmlife://gesturePassword?mode=2");
        GestureLock pad = (GestureLock) screen.findViewById(R.id.gesture_lock);
        assertEquals(screen.getString(R.string.please_verify_password), title(screen));
        draw(pad, 0, 1, 2, 5);

        assertTrue(screen.isFinishing());
        // Turning it off leaves an empty string, not a missing value.
        assertEquals("", UserSession.getInstance().getGesturePassword());
    }

    @Test
    public void changingVerifiesTheOldGestureThenSetsTheNewOne() {
        UserSession.getInstance().setGesturePassword("[0,1,2,5]");
        GestureSettingActivity screen = open("dmlife://gesturePassword?mode=1");
        GestureLock pad = (GestureLock) screen.findViewById(R.id.gesture_lock);
        assertEquals(screen.getString(R.string.please_verify_old_password), title(screen));
        draw(pad, 0, 1, 2, 5);
        assertEquals(screen.getString(R.string.please_swipe_to_set_new_password), title(screen));
        draw(pad, 6, 7, 8, 5, 2);
        draw(pad, 6, 7, 8, 5, 2);

        assertTrue(screen.isFinishing());
        assertEquals("[6,7,8,5,2]", UserSession.getInstance().getGesturePassword());
    }

    @Test
    public void aGestureOfFewerThanFourCellsIsRefused() {
        GestureSettingActivity screen = open("dmlife://gesturePassword?mode=0");
        // Three cells are one short of the four-cell minimum; the screen stays on its first step.
        draw((GestureLock) screen.findViewById(R.id.gesture_lock), 0, 1, 2);
        assertEquals(screen.getString(R.string.gesture_too_short), tip(screen));
        assertEquals(screen.getString(R.string.please_swipe_to_set_new_password), title(screen));
    }

    @Test
    public void aDifferentConfirmationStartsAgain() {
        GestureSettingActivity screen = open("dmlife://gesturePassword?mode=0");
        GestureLock pad = (GestureLock) screen.findViewById(R.id.gesture_lock);
        draw(pad, 0, 1, 2, 5);
        draw(pad, 0, 3, 6, 7);
        // After a mismatched confirmation the screen starts again, and nothing is stored.
        assertEquals(screen.getString(R.string.gesture_not_same), title(screen));
        assertEquals("", UserSession.getInstance().getGesturePassword());
    }

    @Test
    public void fiveWrongGesturesLockIt() {
        UserSession.getInstance().setGesturePassword("[0,1,2,5]");
        GestureSettingActivity screen = open("dmlife://gesturePassword?mode=2");
        GestureLock pad = (GestureLock) screen.findViewById(R.id.gesture_lock);
        for (int i = 0; i < 5; i++) {
            draw(pad, 0, 3, 6, 7);
        }
        assertEquals(screen.getString(R.string.gesture_password_locked), tip(screen));
        assertTrue(UserSession.getInstance().isGestureLocked());
        // Once locked, even the right gesture does not turn it off; the stored gesture stays.
        draw(pad, 0, 1, 2, 5);
        assertEquals("[0,1,2,5]", UserSession.getInstance().getGesturePassword());
    }
}
