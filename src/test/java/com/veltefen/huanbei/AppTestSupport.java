package com.veltefen.huanbei;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.solleza.projectfoundation.bean.UserInfo;
import cn.solleza.projectfoundation.manager.UserSession;

import com.beldevel.ActivityStack;
import com.beldevel.MobileApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.okhttp.Dispatcher;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;
import com.zhy.http.okhttp.OkHttpUtils;

import commutils.LoadingManager;

import stubserver.State;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once and points the app's server setting at it, and waits for the
 * app's network answers the way the main thread would receive them.
 */
public final class AppTestSupport {
    /**
     * Started once and shared by every test in this JVM; later calls return the same server.
     */
    private static StubServer server;

    private AppTestSupport() {
    }

    /**
     * Synchronized so that callers on different threads still start only one server.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port.
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set only after the start, so the base URL carries the port that was picked.
            System.setProperty("huanbei.server", server.baseUrl());
        }
        return server;
    }

    /**
     * Ends what a test left (called after every test by com.beldevel.TestMobileApplication): the
     * requests in flight are answered to their screens, then each screen not yet destroyed is
     * paused, stopped and destroyed, newest first, as Android ends it, so its timers and
     * animations stop the way the screen stops them; animations nothing stopped are
     * dropped, and what the app keeps in statics is reset: the loading dialog, the loan login, the
     * boot's loan configs and the face SDK's crop set-up (which the app never clears), and the camera
     * the test's screen opened.
     */
    public static void endTest() {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // The lifecycle monitor gives each screen's current stage, so each screen is moved only
        // through the steps it has not yet taken.
        Object monitor = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AppTestSupport.class.getClassLoader(),
                "androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry"), "getInstance");
        // Answers are delivered first, so their callbacks still find their screens alive.
        waitForAnswers();
        // finishing ones too: Robolectric never destroys a finished screen
        List<Activity> alive = new ArrayList<>(ReflectionHelpers.<List<Activity>>getField(ActivityStack.getInstance(), "activities"));
        // ActivityStack lists the oldest screen first; reversed, the newest screen ends first, as
        // Android ends them.
        Collections.reverse(alive);
        for (Activity activity : alive) {
            String stage = ReflectionHelpers.callInstanceMethod(monitor, "getLifecycleStageOf",
                    ClassParameter.from(Activity.class, activity)).toString();
            // Only a resumed screen needs pausing; a screen that is paused or started still needs
            // stopping.
            if (stage.equals("RESUMED")) {
                instrumentation.callActivityOnPause(activity);
            }
            if (stage.equals("RESUMED") || stage.equals("PAUSED") || stage.equals("STARTED")) {
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performStop",
                        ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test ended"));
            }
            // A finishing screen may already be destroyed, and it is destroyed at most once.
            if (!activity.isDestroyed()) {
                instrumentation.callActivityOnDestroy(activity);
            }
        }
        // Animators that no screen stopped would otherwise run on into the next test.
        ValueAnimator.clearAllAnimations();
        LoadingManager.getInstance(null).dismissDialog();
        com.beldevel.data.UserSession.getInstance().clear();
        MobileApplication.resp4Configs = null;
        FrameData.sImageConfigForVerify = null;
        // Cleared so that awaitCamera in the next test waits for that test's own camera instead of
        // returning at once.
        FaceCamera.Opened.camera = null;
    }

    /** Runs the main looper until the app's requests in flight are answered to their screens. */
    public static void waitForAnswers() {
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().getDispatcher();
        // Queued calls count too, or a call that has not started yet would pass for finished.
        waitFor(() -> requests.getRunningCallCount() == 0 && requests.getQueuedCallCount() == 0);
        // One more idle delivers the callbacks that the finished calls posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall time. The condition is only checked after an idle round, so even a
        // condition that already holds costs one round.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The pause gives background threads (network, SDK) time to work between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Fails the test instead of letting it hang.
        throw new AssertionError("condition not met in 10 s");
    }

    /** The next activity that the app started, waiting for it. */
    public static Intent nextStartedActivity() {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one taken is kept in the
        // array for the caller.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Posts a JSON body to the stand-in server (as its admin calls and the app's requests take it); answers the reply as text. */
    public static String post(String path, String json) {
        try {
            // server() makes sure the server is started before the first request.
            HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails with the path, so a failing admin call names itself.
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException(path + " answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers a GET to the stand-in server as text. */
    public static String get(String pathAndQuery) {
        try (InputStream in = new URL(server().baseUrl() + pathAndQuery).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user of that mobile (made on first use, password abc123) logged in as the login screen logs
     * in (a ticket for the mobile, then the password), the server's account kept in the session prefs.
     */
    public static State.User logIn(String mobile, String nick) {
        State state = server().state;
        // A user that already exists is reused, so repeated logins keep one account.
        if (state.userByMobile(mobile) == null) {
            state.createUser(mobile, "abc123", nick);
        }
        // Same two steps as the login screen: the mobile buys a ticket, found under data, and the
        // ticket and the password then log in.
        String ticket = JsonParser.parseString(post("/loan/tokenLogin",
                "{\"loginToken\":\"" + mobile + "\",\"eventId\":\"login_credit_android\"}")).getAsJsonObject().get("data").getAsString();
        JsonObject answer = JsonParser.parseString(post("/user/tokenLogin", "{\"c\":\"abc123\",\"token\":\"" + ticket + "\"}"))
                .getAsJsonObject().getAsJsonObject("data");
        // The account sits one level deeper, under data.data.
        UserSession.getInstance().saveAccount(new Gson().fromJson(answer.get("data"), UserInfo.class));
        return state.userByMobile(mobile);
    }

    /** The user of that mobile (made on first use) logged in to the loan module, held as its login screen leaves it. */
    public static State.User loanLogIn(String mobile) {
        State state = server().state;
        State.User u = state.userByMobile(mobile) != null ? state.userByMobile(mobile) : state.createUser(mobile, "abc123", null);
        // The server must know the session before its id is stored as the app's token.
        state.startSession(u);
        com.beldevel.data.UserSession.getInstance().setRegisterId(u.uid);
        com.beldevel.data.UserSession.getInstance().setToken(u.sessionId);
        com.beldevel.data.UserSession.getInstance().setMobile(mobile);
        return u;
    }

    /** An investment card bound for the user as the bind-card screen binds it (an SMS ticket, then the bind with its code). */
    public static void bindCard(State.User user, String cardNo, String bankName) {
        State state = server().state;
        // The SMS code is read from the server's state instead of a phone.
        String seqNo = state.sendSmsTicket(user.mobile, "bindCard");
        post("/finance/bankcard/bind", new Gson().toJson(java.util.Map.of("uid", user.uid, "token", user.token,
                "mobile", user.mobile, "seqNo", seqNo, "vcode", state.lastSmsCode(user.mobile), "cardNo", cardNo, "bankName", bankName)));
    }

    /** The text view showing that text in the latest dialog, waiting until a shown dialog has it. */
    public static TextView dialogText(String text) {
        TextView[] found = new TextView[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may already be dismissed, so only a showing one counts.
            return dialog != null && dialog.isShowing() && (found[0] = findText(dialog.getWindow().getDecorView(), text)) != null;
        });
        return found[0];
    }

    /**
     * The visible text view under root (not an entry field) that shows exactly that text, after
     * laying root out on a phone-sized screen; null if none.
     */
    public static TextView findText(View root, String text) {
        // Exactly 720 px wide and 4000 px tall, so even a long dialog is laid out in full.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        return search(root, text);
    }

    private static TextView search(View v, String text) {
        // A hidden view hides its children too, so its whole subtree is skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Entry fields are left out, so text typed into a field never counts as a match.
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = search(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
