package cn.solleza.dmhuanbei.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.solleza.dmprofile.ui.MyMessageActivity;
import cn.solleza.foundation.prefs.SharedPrefs;

import com.beldevel.R;
import com.beldevel.activity.BorrowAlsoRecordAct;
import com.beldevel.activity.CommonWebViewAct;
import com.beldevel.activity.MyAboutHbAct;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "me" tab of the shell (dmlife://appShell/p): login offer, logged-in entries and log out. */
@RunWith(RobolectricTestRunner.class)
public class HuanbeiMineFragmentTest {

    /**
     * Opens the shell straight on the me tab by its link, with no login, so the tab shows its
     * logged-out layout.
     */
    private static MainActivity openMeTab() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell/p"))).setup().get();
    }

    /**
     * A shared-login user whose credit is accepted: the shell's loan tab opens the credit session
     * when the shell resumes after the login screen; then the user taps the me tab.
     */
    private static MainActivity loggedIn(State.User[] user, String mobile) {
        // The shell is built before the login so that the pause and resume below bring the user
        // back to it, as on the return from the login screen.
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell"))).setup();
        State.User u = AppTestSupport.logIn(mobile, null);
        // Credit is accepted on the server before the resume, so the loan tab finds it there when
        // it opens the credit session.
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"" + mobile + "\",\"status\":\"ACCEPTED\",\"limit\":\"5000\"}");
        MainActivity main = shell.pause().resume().get();
        // Waits until the app holds the same session the server made for this user; the me tab is
        // only opened once both agree.
        AppTestSupport.waitFor(() -> u.sessionId != null
                && u.sessionId.equals(com.beldevel.data.UserSession.getInstance().getToken()));
        // The user goes back through a one-element array because the method already returns the
        // activity.
        user[0] = u;
        main.findViewById(com.veltefen.huanbei.R.id.tab_me).performClick();
        // The logout button showing is the sign that the logged-in layout is in place.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.ActMine_logoutBt) != null
                && main.findViewById(R.id.ActMine_logoutBt).getVisibility() == View.VISIBLE);
        return main;
    }

    private static String next(Activity main, int viewId) {
        main.findViewById(viewId).performClick();
        Intent started = AppTestSupport.nextStartedActivity();
        return started.getComponent().getClassName() + (started.getData() == null ? "" : " " + started.getDataString());
    }

    @Test
    public void loggedOutOffersLoginWithTheKnownMobile() {
        // Starts the stub server before the pref is written and before the tab asks anything.
        AppTestSupport.server();
        // This stored mobile is the one the login link carries, as the assert at the end shows.
        SharedPrefs.putPref(RuntimeEnvironment.getApplication(), "mobile", "13977000700");
        MainActivity main = openMeTab();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.ActMine_loginBt) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ActMine_loginBt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ActMine_logoutBt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ActMine_loginCanSee).getVisibility());

        assertEquals("cn.solleza.dmlogin.ui.LoginActivity dmlife://login?mobile=13977000700", next(main, R.id.ActMine_loginBt));
    }

    @Test
    public void loggedInEntriesOpenTheirScreens() {
        MainActivity main = loggedIn(new State.User[1], "13977000701");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ActMine_loginCanSee).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ActMine_BorrowAlsoRecordBt).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ActMine_CardManager).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ActMine_loginBt).getVisibility());

        assertEquals(BorrowAlsoRecordAct.class.getName(), next(main, R.id.ActMine_BorrowAlsoRecordBt));
        assertEquals("cn.solleza.dmprofile.ui.MyBankCardActivity dmlife://myBankCard", next(main, R.id.ActMine_CardManager));
        assertEquals("cn.solleza.dmlogin.ui.PasswordSecurityActivity dmlife://passwordSetting", next(main, R.id.ActMine_PWDManagerBt));
        main.findViewById(R.id.ActMine_questionsBt).performClick();
        Intent faq = AppTestSupport.nextStartedActivity();
        assertEquals(CommonWebViewAct.class.getName(), faq.getComponent().getClassName());
        assertEquals(AppTestSupport.server().baseUrl() + "/pages/commonProblem.html", faq.getStringExtra("URL"));
        assertEquals("cn.solleza.dmprofile.ui.FeedbackDetailActivity dmlife://feedbackDetail", next(main, R.id.ActMine_adviceBt));
        assertEquals(MyAboutHbAct.class.getName(), next(main, R.id.ActMine_aboutUsBt));
    }

    @Test
    public void unreadDotClearsOnceTheHelperMessagesAreRead() {
        State.User[] u = new State.User[1];
        MainActivity main = loggedIn(u, "13977000803");
        // Lets the tab's first unread query be answered while there are no messages, so the dot
        // seen later comes from the query after the tab switch.
        AppTestSupport.waitForAnswers(); // the tab's first ask, before there is a message
        for (String text : new String[] {"您的账单将于3天后到期", "您的借款已打到信用卡"}) {
            AppTestSupport.post("/_admin/message", "{\"uid\":\"" + u[0].uid + "\",\"category\":\"huanbei\",\"type\":\"huanbei\","
                    + "\"content\":{\"title\":\"还呗助手\",\"supplement\":\"\",\"content\":\"" + text + "\",\"link\":\"\"}}");
        }
        // Leaving the me tab and coming back makes it ask for unread messages again.
        main.findViewById(com.veltefen.huanbei.R.id.tab_huanbei).performClick();
        main.findViewById(com.veltefen.huanbei.R.id.tab_me).performClick();
        View dot = main.findViewById(R.id.message_red_dot);
        AppTestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.ActMine_huanbei_assist_layout).performClick();
        MyMessageActivity list = Robolectric.buildActivity(MyMessageActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        for (String text : new String[] {"您的账单将于3天后到期", "您的借款已打到信用卡"}) {
            View root = list.getWindow().getDecorView();
            AppTestSupport.waitFor(() -> AppTestSupport.findText(root, text) != null);
            View row = AppTestSupport.findText(root, text);
            // The text view has no click listener of its own; climbs to the ancestor row that has
            // one.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
        }
        // Opening a row marks its message read; the dot can only clear once the server counts zero
        // unread for this user.
        AppTestSupport.waitFor(() -> AppTestSupport.server().state.unreadMessages("user/" + u[0].uid, "huanbei") == 0);
        list.finish();

        // back on the me tab, it asks again
        main.findViewById(com.veltefen.huanbei.R.id.tab_huanbei).performClick();
        main.findViewById(com.veltefen.huanbei.R.id.tab_me).performClick();
        AppTestSupport.waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void logOutEndsBothSessions() {
        State.User[] u = new State.User[1];
        MainActivity main = loggedIn(u, "13977000702");
        // Kept before the logout, because the server's lookup by this token is what shows the
        // session ended.
        String token = u[0].token;
        View logout = main.findViewById(R.id.ActMine_logoutBt);

        logout.performClick();
        // the answer ends both sessions; the shell is then built anew for the changed account
        AppTestSupport.waitFor(() -> AppTestSupport.server().state.userByToken(token) == null
                && com.beldevel.data.UserSession.getInstance().getToken().isEmpty());
        assertTrue(cn.solleza.projectfoundation.manager.UserSession.getInstance().getAccessToken().isEmpty());
        // Waits for the old shell to be destroyed so its rebuild does not spill into the next
        // test.
        AppTestSupport.waitFor(main::isDestroyed); // rebuilt within this test, not the next
    }
}
