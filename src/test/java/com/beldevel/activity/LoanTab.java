package com.beldevel.activity;

import android.app.Activity;
import android.content.Intent;

import com.beldevel.ActivityStack;
import com.beldevel.MobileApplication;
import com.beldevel.data.UserSession;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.BootActivity;
import com.veltefen.huanbei.ui.MainActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The loan jobs from the app's start: the boot (which loads the loan configuration and after the
 * splash opens the shell), then the shell's loan tab for a user logged in with the shared login, whose credit account is set with
 * /_admin/credit; the tab's own login opens the loan session.
 */
final class LoanTab {
    private LoanTab() {
    }

    static MainActivity open(String mobile, String credit) {
        AppTestSupport.logIn(mobile, null);
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"" + mobile + "\"," + credit + "}");
        UserSession.getInstance().clear();
        // activities of earlier tests are never destroyed; the boot guard would count them
        for (Activity activity : ActivityStack.getInstance().getActivities()) {
            ActivityStack.getInstance().onActivityDestroyed(activity);
        }
        MobileApplication.resp4Configs = null;
        Robolectric.buildActivity(BootActivity.class).setup();
        AppTestSupport.waitFor(() -> MobileApplication.resp4Configs != null);
        Intent shell = AppTestSupport.nextStartedActivity(); // after the splash
        assertEquals(MainActivity.class.getName(), shell.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shell).setup().get();
        AppTestSupport.waitFor(() -> !UserSession.getInstance().getName().isEmpty());
        return main;
    }

    /** Taps the view and starts the screen it opens, which must be of that class. */
    static <T extends Activity> T tap(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent intent = AppTestSupport.nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
