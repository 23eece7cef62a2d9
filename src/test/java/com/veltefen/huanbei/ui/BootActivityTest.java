package com.veltefen.huanbei.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    @Before
    public void server() {
        AppTestSupport.server();
    }

    /**
     * In these tests, latest 102 with minimum 0 counts as up to date, 200 with 150 as a forced
     * upgrade, and 200 with 0 as an optional one.
     */
    private void release(int latest, int minimum) {
        AppTestSupport.post("/_admin/release", "{\"latest\":" + latest + ",\"minimum\":" + minimum + ",\"version\":\"9.9.9\"}");
    }

    @Test
    public void upToDateAppShowsSplashThenOpensTheShell() {
        release(102, 0);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // The splash must have been shown before the shell is started.
        AppTestSupport.waitFor(() -> boot.splashShown);

        Intent shell = AppTestSupport.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), shell.getComponent().getClassName());
        assertEquals("dmlife://appShell", shell.getDataString());
        assertTrue(boot.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void skipLeavesAtOnce() {
        release(102, 0);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        AppTestSupport.waitFor(() -> boot.jumpText != null);
        boot.jumpText.performClick();
        AppTestSupport.waitFor(() -> boot.jumped);
        assertEquals(MainActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondStartWhileTheAppRunsOnlyCloses() {
        // With MainActivity already running, boot closes before it makes its skip text.
        Robolectric.buildActivity(MainActivity.class).setup();
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        assertTrue(boot.isFinishing());
        assertNull(boot.jumpText);
    }

    @Test
    public void forcedUpgradeCannotBeCancelled() {
        release(200, 150);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // In a forced upgrade the cancel button is not shown.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // Boot never leaves while the forced dialog is up.
        assertFalse(boot.jumped);
    }

    @Test
    public void optionalUpgradeCancelledStartsTheApp() {
        release(200, 0);
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The negative button is the cancel; it lets the app start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> boot.jumped);
        assertEquals(MainActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }
}
