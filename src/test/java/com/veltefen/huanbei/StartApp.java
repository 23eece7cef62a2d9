package com.veltefen.huanbei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltefen.huanbei.ui.LauncherActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (README: the start command): the stand-in server, the
 * application and launcher activity from the manifest, then every activity that gets started,
 * printing each screen's class and visible texts. -Dopen=dmlife://… opens a link through
 * LauncherActivity instead; -Dshot=file.png saves a picture of the last screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        String link = System.getProperty("open", "");
        // Without -Dopen the manifest's launcher intent is used; if none is found, the loop does
        // not run.
        Intent intent = link.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity last = null;
        // At most ten screens, so a chain of screens that keep starting each other still ends.
        for (int screen = 0; intent != null && screen < 10; screen++) {
            Class<?> type;
            try {
                // A screen whose class is not in the build is reported and ends the walk instead
                // of failing the run.
                type = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("== " + intent.getComponent().getClassName() + " " + intent.getDataString() + " (not in the build yet)");
                break;
            }
            Activity activity;
            try {
                @SuppressWarnings("unchecked")
                Class<Activity> activityType = (Class<Activity>) type;
                activity = Robolectric.buildActivity(activityType, intent).setup().get();
            } catch (RuntimeException e) {
                System.out.println("== " + type.getName() + " (could not start: " + e.getMessage() + ")");
                break;
            }
            last = activity;
            // Cleared so the walk ends if the screen starts nothing within six seconds.
            intent = null;
            long end = System.currentTimeMillis() + 6000;
            while (intent == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // The pause gives the screen's background work time to start the next activity.
                Thread.sleep(50);
            }
            System.out.println("== " + type.getName() + (activity.getIntent().getData() != null ? " " + activity.getIntent().getDataString() : ""));
            print(activity.getWindow().getDecorView(), "   ");
            // Only a dialog that is still showing is printed.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   [dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            }
        }
        String shot = System.getProperty("shot", "");
        if (!shot.isEmpty() && last != null) {
            View root = last.getWindow().getDecorView();
            // The size is at least 1x1, since a bitmap cannot be made with zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + shot);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Hidden views and their children are skipped above.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
