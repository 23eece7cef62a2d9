/*
 * Walks a phone-sized screen of 360 by 740 dp from the splash through the loan and me tabs,
 * delivering every tap as real touch events at the control's centre through the window. The
 * helpers work together: touch scrolls a control into view, taps it and checks that the click
 * landed; touchOpens and open then capture and build the started screen. The usable check walks a
 * screen's views and asserts that each text, clickable control and web page has a size and fits in
 * the window. Native graphics mode is used so that layout yields real sizes and positions. The
 * server is seeded with a user and an accepted credit line before the splash starts.
 */
package com.veltefen.huanbei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.activity.BorrowAlsoDealAct;
import com.beldevel.activity.BorrowAlsoRecordAct;
import com.beldevel.activity.BorrowMoneyAct;
import com.beldevel.activity.MyAboutHbAct;
import com.beldevel.data.UserSession;
import com.veltefen.huanbei.ui.BootActivity;
import com.veltefen.huanbei.ui.MainActivity;

import cn.solleza.dmlogin.ui.GestureSettingActivity;
import cn.solleza.dmlogin.ui.LoginActivity;
import cn.solleza.dmlogin.ui.PasswordSecurityActivity;
import cn.solleza.projectfoundation.ui.CjjWebActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The ways in from the start on a phone of 360 by 740 dp, each by a touch at the control's centre:
 * the splash's skip, a loan tab link with its page, the me tab's entries, the update dialog and the
 * sign-in, then signed in the password entry, the borrow screen and a row of the loan records. On
 * each screen every text, touchable control and page has a size and, scrolled into view, lies on
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {
    /**
     * One frame at about 60 frames per second, the time the looper idles after a scroll.
     */
    private static final long FRAME_MILLIS = 16;

    /**
     * Covers each entry in turn; the shell MainActivity is kept in its controller so it can be
     * paused and resumed after login.
     */
    @Test
    public void theWaysInFromTheStartAreReachedByTouch() {
        String mobile = "13988000001";
        AppTestSupport.post("/_admin/user", "{\"mobile\":\"" + mobile + "\",\"password\":\"abc123\",\"nickName\":\"Walk\"}");
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"" + mobile + "\",\"status\":\"ACCEPTED\",\"limit\":\"5000\",\"owed\":\"2000\",\"dueInDays\":\"3\"}");
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // The skip is touched only after the app's configs have loaded.
        AppTestSupport.waitFor(() -> MobileApplication.resp4Configs != null);
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class,
                touchOpens(boot, boot.findViewById(R.id.jumpText), MainActivity.class)).setup();
        MainActivity main = shell.get();

        CjjWebActivity page = open(main, R.id.debit_process_tip, CjjWebActivity.class);
        touch(page, page.findViewById(R.id.title_back));
        assertTrue(page.isFinishing());

        // The me tab's views are checked only after the touch has shown them.
        touch(main, main.findViewById(R.id.tab_me));
        usable(main);
        MyAboutHbAct about = open(main, R.id.ActMine_aboutUsBt, MyAboutHbAct.class);
        touch(about, about.findViewById(R.id.my_check_update_layout));
        // The update check answers asynchronously, so the test waits until its dialog is showing.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog has its own window, so its decor view is checked directly.
        usable(update.getWindow().getDecorView());
        update.dismiss();

        LoginActivity login = open(main, R.id.ActMine_loginBt, LoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile_number_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc123");
        touch(login, login.findViewById(R.id.login_button));
        // The first sign-in leads to gesture setting, and the login screen closes.
        assertEquals(GestureSettingActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Pausing and resuming the shell lets the tab pick up the new session.
        main = shell.pause().resume().get();
        // the signed-in entries show once the tab's loan login answers
        View passwords = main.findViewById(R.id.ActMine_PWDManagerBt);
        AppTestSupport.waitFor(passwords::isShown);
        usable(main);
        open(main, passwords, PasswordSecurityActivity.class);
        touch(main, main.findViewById(R.id.tab_huanbei));
        TextView borrow = main.findViewById(R.id.huanbei_fragment_info_button_right);
        // The borrow button is ready only when the loan login has filled the session's name and
        // the label reads 我要借款.
        AppTestSupport.waitFor(() -> !UserSession.getInstance().getName().isEmpty() && "我要借款".equals(borrow.getText().toString()));
        usable(main);
        open(main, R.id.huanbei_fragment_info_button_right, BorrowMoneyAct.class);
        BorrowAlsoRecordAct records = open(main, R.id.huanbei_fragment_info_button_left, BorrowAlsoRecordAct.class);
        ListView list = records.findViewById(R.id.ActBorrowAlsoRecord_list);
        // The list fills after the records arrive; a child beyond the headers means there is at
        // least one record row.
        AppTestSupport.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        View row = list.getChildAt(list.getHeaderViewsCount());
        usable(row);
        open(records, row, BorrowAlsoDealAct.class);
    }

    /** Touches the view and starts the screen it opens, which must be of that class and usable. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        return open(from, from.findViewById(viewId), screen);
    }

    private static <T extends Activity> T open(Activity from, View view, Class<T> screen) {
        // After setup, pending server answers are awaited so the screen's loaded content is also
        // checked.
        T opened = Robolectric.buildActivity(screen, touchOpens(from, view, screen)).setup().get();
        AppTestSupport.waitForAnswers();
        usable(opened);
        return opened;
    }

    /**
     * Fails unless the touch started exactly the expected screen.
     */
    private static Intent touchOpens(Activity from, View view, Class<? extends Activity> screen) {
        touch(from, view);
        Intent intent = AppTestSupport.nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A finger's tap at the centre of the view, as the screen shows it; the view must get the click. */
    private static void touch(Activity screen, View view) {
        View window = screen.getWindow().getDecorView();
        int[] at = shown(window, view);
        boolean[] clicked = {false};
        // A click sends TYPE_VIEW_CLICKED through the view's accessibility delegate, so recording
        // that event shows the click reached this view.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
            }
        });
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share the same down time, 50 ms apart, making a short tap at one point.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list clicks its row once the row's pressed state has shown
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        // The delegate is removed so the view goes back to its default accessibility handling.
        view.setAccessibilityDelegate(null);
        assertTrue(name(view) + " is covered where it shows", clicked[0]);
    }

    /**
     * Every shown text, touchable control and page under the root, outside lists and pagers (which
     * place their own rows), has a size and lies on the screen once scrolled into view.
     */
    private static void usable(View root) {
        // A hidden view and its whole subtree are skipped.
        if (!root.isShown()) {
            return;
        }
        // Counted as content: a web view, a clickable view with a listener, or a text view that
        // has text or a hint.
        boolean content = root instanceof WebView || (root.isClickable() && root.hasOnClickListeners())
                || (root instanceof TextView && (((TextView) root).length() > 0 || ((TextView) root).getHint() != null));
        if (content) {
            // Robolectric's WebView stays 0 by 0; its page shows in the frame that holds it
            shown(root.getRootView(), root instanceof WebView ? (View) root.getParent() : root);
        }
        // Lists and pagers place their own children, so their rows are checked only when a test
        // passes one in directly, as with the record row.
        if (root instanceof ViewGroup && !(root instanceof AdapterView) && !root.getClass().getSimpleName().contains("Pager")) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                usable(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    private static void usable(Activity screen) {
        usable(screen.getWindow().getDecorView());
    }

    /** Scrolls the view into view and answers where it shows in the window, after checking that it has a size there. */
    private static int[] shown(View window, View view) {
        // With immediate set to true, ancestors such as scroll views bring the whole view
        // rectangle into sight at once.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // the screen lays out what changed on its next frame
        ShadowLooper.idleMainLooper(FRAME_MILLIS, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name(view) + " has no size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        // The view must lie fully inside the window: both corners within 0 and the window's width
        // and height.
        assertTrue(name(view) + " is off the screen at " + at[0] + "," + at[1],
                at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        return at;
    }

    private static String name(View view) {
        // Gives the class, the resource entry name if the view has an id, and any text, for
        // assertion messages.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        return view.getClass().getSimpleName() + " " + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }
}
