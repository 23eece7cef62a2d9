package com.beldevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.BootActivity;
import com.veltefen.huanbei.ui.MainActivity;

import org.robolectric.Robolectric;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/**
 * The loan jobs from the app's start: the boot (which loads the loan configuration and after the
 * splash opens the shell), then the shell's loan tab for a user logged in with the shared login, whose credit account is set with
 * /_admin/credit; the tab's own login opens the loan session.
 */
final class LoanTab {
    private LoanTab() {
    }

    /**
     * The credit argument is spliced into the admin JSON after "mobile", so it must be one or more
     * complete members with no leading or trailing comma. An empty string would leave a trailing
     * comma.
     */
    static MainActivity open(String mobile, String credit) {
        AppTestSupport.logIn(mobile, null);
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"" + mobile + "\"," + credit + "}");
        Robolectric.buildActivity(BootActivity.class).setup();
        // The shell intent is taken only after the configuration has loaded. The splash starts the
        // shell only after that load.
        AppTestSupport.waitFor(() -> MobileApplication.resp4Configs != null);
        Intent shell = AppTestSupport.nextStartedActivity(); // after the splash
        assertEquals(MainActivity.class.getName(), shell.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shell).setup().get();
        // A non-empty name means the tab's own login has opened the loan session. Callers read
        // that session right after this returns.
        AppTestSupport.waitFor(() -> !UserSession.getInstance().getName().isEmpty());
        return main;
    }

    /**
     * The loan module's own home for an approved user who owes money: the loan session ends (the
     * user logs in elsewhere), so 我要还款's records answer "not logged in" and open the loan
     * login, which leads to the home after approval.
     */
    static HomePassAct loanHome(String mobile, String credit) {
        // ACCEPTED is always set; the caller's members follow it and can add or override fields
        // such as the owed amount.
        MainActivity main = open(mobile, "\"status\":\"ACCEPTED\"," + credit);
        TextView repay = main.findViewById(R.id.huanbei_fragment_info_button_left);
        AppTestSupport.waitFor(() -> "我要还款".equals(repay.getText().toString()));
        State state = AppTestSupport.server().state;
        // A new server session for the same user ends the one the app holds, so the records screen
        // gets "not logged in".
        state.startSession(state.userByMobile(mobile));
        tap(main, R.id.huanbei_fragment_info_button_left, BorrowAlsoRecordAct.class);
        Intent again = AppTestSupport.nextStartedActivity();
        assertEquals(LoginAct.class.getName(), again.getComponent().getClassName());
        LoginAct login = Robolectric.buildActivity(LoginAct.class, again).setup().get();
        ((EditText) login.findViewById(R.id.ActLogin_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.ActLogin_pwd)).setText("abc123");
        login.findViewById(R.id.ActLogin_loginBt).performClick();
        Intent next = AppTestSupport.nextStartedActivity();
        // The login may first open HomeAct, which in turn starts HomePassAct. Either way, the next
        // screen must be HomePassAct.
        if (HomeAct.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(HomeAct.class, next).setup();
            next = AppTestSupport.nextStartedActivity();
        }
        assertEquals(HomePassAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomePassAct.class, next).setup().get();
    }

    /** Taps the view and starts the screen it opens, which must be of that class. */
    static <T extends Activity> T tap(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent intent = AppTestSupport.nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
