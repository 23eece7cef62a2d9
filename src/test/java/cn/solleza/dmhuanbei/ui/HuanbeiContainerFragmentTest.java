package cn.solleza.dmhuanbei.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.activity.BorrowMoneyAct;
import com.beldevel.activity.IdCardAct;
import com.triggertrap.seekarc.SeekArc;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The loan tab inside the shell: status, limit arc and the next-step button. */
@RunWith(RobolectricTestRunner.class)
public class HuanbeiContainerFragmentTest {

    /**
     * Opens the shell, then logs a shared-login user in (as the login screen leaves it) and comes
     * back to the shell, which resumes the loan tab; the credit status is set through the admin
     * endpoint.
     */
    private static MainActivity loggedIn(String mobile, String credit) {
        // The shell is opened logged out first, as before a login.
        cn.solleza.projectfoundation.manager.UserSession.getInstance().clear();
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell"))).setup();
        AppTestSupport.logIn(mobile, null);
        // The credit fields are spliced into the same JSON object as the mobile. For example,
        // "status":"CREATED" gives {"mobile":"…","status":"CREATED"}.
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"" + mobile + "\"," + credit + "}");
        // Pausing and resuming the shell is what makes the loan tab pick up the new login and
        // credit state.
        return shell.pause().resume().get();
    }

    private static MainActivity openLoanTab() {
        // The loan tab reads its own session class, which is refreshed before the shell is built.
        com.beldevel.data.UserSession.getInstance().refresh();
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell"))).setup().get();
    }

    /** Idles the looper, letting 100 ms pass each round so that the arc animation can run. */
    private static void waitShown(java.util.function.BooleanSupplier shown) {
        AppTestSupport.waitFor(() -> {
            // Each round moves the clock 100 ms. Without this the arc animation never reaches its
            // final progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shown.getAsBoolean();
        });
    }

    private static String started() {
        return AppTestSupport.nextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutUserIsSentToRegister() {
        AppTestSupport.server();
        cn.solleza.projectfoundation.manager.UserSession.getInstance().clear();
        MainActivity main = openLoanTab();
        TextView next = main.findViewById(R.id.huanbei_fragment_info_button_right);
        // With no session, the right button offers to borrow.
        waitShown(() -> main.getString(R.string.latte_hb_want_borrow).equals(next.getText().toString()));

        next.performClick();
        Intent register = AppTestSupport.nextStartedActivity();
        assertEquals("cn.solleza.dmlogin.ui.RegisterActivity", register.getComponent().getClassName());
        assertEquals("dmlife://register", register.getDataString());
    }

    @Test
    public void creditStepShowsProgressAndContinuesAtThatStep() {
        MainActivity main = loggedIn("13900000601", "\"status\":\"CREATED\",\"infoStep\":\"PHOTO\",\"readContract\":\"true\"");
        TextView next = main.findViewById(R.id.huanbei_fragment_info_button_right);
        SeekArc arc = main.findViewById(R.id.debitThreshold);
        // The PHOTO info step shows as 25 on the arc.
        waitShown(() -> main.getString(R.string.latte_hb_activate).equals(next.getText().toString()) && arc.getProgress() == 25);
        assertEquals(main.getString(R.string.latte_hb_current_process),
                ((TextView) main.findViewById(R.id.circle_info_label)).getText().toString());
        // The loan tab's session takes the mobile as the user's name.
        assertEquals("13900000601", com.beldevel.data.UserSession.getInstance().getName());

        next.performClick();
        assertEquals(IdCardAct.class.getName(), started());
    }

    @Test
    public void acceptedUserSeesTheAvailableLimitAndBorrows() {
        MainActivity main = loggedIn("13900000602", "\"status\":\"ACCEPTED\",\"limit\":\"5000\",\"owed\":\"2000\",\"dueInDays\":\"3\"");
        SeekArc arc = main.findViewById(R.id.debitThreshold);
        TextView label = main.findViewById(R.id.circle_info_label);
        TextView available = main.findViewById(R.id.circle_info_text);
        // Limit 5000 minus owed 2000 leaves 3000, shown with a thousands separator as "3,000". The
        // arc shows 3000 / 5000 = 60.
        waitShown(() -> arc.getProgress() == 60 && "3,000".equals(available.getText().toString())
                && main.getString(R.string.latte_hb_credit_available).equals(label.getText().toString()));
        assertEquals(main.getString(R.string.latte_hb_want_repay),
                ((TextView) main.findViewById(R.id.huanbei_fragment_info_button_left)).getText().toString());

        main.findViewById(R.id.huanbei_fragment_info_button_right).performClick();
        assertEquals(BorrowMoneyAct.class.getName(), started());
    }

    @Test
    public void overdueUserSeesTheDaysAndWhatIsDue() {
        // A negative dueInDays means overdue, so -3 is three days late.
        MainActivity main = loggedIn("13966006101", "\"status\":\"ACCEPTED\",\"limit\":\"5000\",\"owed\":\"3000\",\"dueInDays\":\"-3\"");
        TextView days = main.findViewById(R.id.expired_days);
        // The fine is 1000 × 0.05% × 3 = 1.50, so 1000 + 90 + 1.50 = 1091.50.
        waitShown(() -> "3".equals(days.getText().toString()));
        // the late first period: 1000, the 3-month fee 90 and 3 days' fine of 0.05% a day
        assertEquals("1091.50", ((TextView) main.findViewById(R.id.expired_money)).getText().toString());
    }
}
