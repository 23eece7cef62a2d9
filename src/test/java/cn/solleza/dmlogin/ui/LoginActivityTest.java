package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.dmlogin.R;
import cn.solleza.projectfoundation.manager.UserSession;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login screen (dmlife://login): password login, the re-verify mode, third-party buttons, refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void start() {
        // Every test talks to the stub server, so it is started first.
        AppTestSupport.server();
    }

    private static LoginActivity open(String link) {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /**
     * Creates the account on the stub server directly, without going through the register screen.
     */
    private static void seed(String mobile, String password, String nick) {
        AppTestSupport.post("/_admin/user", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\",\"nickName\":\"" + nick + "\"}");
    }

    private static void submit(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.mobile_number_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void passwordLoginKeepsTheAccountForTheProfileScreen() {
        seed("13600001001", "abc123", "Ann");
        LoginActivity login = open("dmlife://login?isGoBack=true");
        submit(login, "13600001001", "abc123");

        // A successful password login goes on to the gesture setting screen and finishes the login
        // screen.
        Intent gesture = AppTestSupport.nextStartedActivity();
        assertEquals(GestureSettingActivity.class.getName(), gesture.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A fresh profile screen reads the account from the session: the nickname as seeded and
        // the mobile masked.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals("Ann", text(profile, R.id.profile_nick_name));
        assertEquals("136****1001", text(profile, R.id.profile_mobile));
        assertEquals(AppTestSupport.server().state.userByMobile("13600001001").token, UserSession.getInstance().getUserToken());
    }

    @Test
    public void verifyModeLocksTheMobileAndTurnsTheGestureOff() {
        seed("13600001002", "abc123", "Bea");
        UserSession.getInstance().setGesturePassword("[0,1,2,5]");
        // The same link the gesture login screen opens after five wrong gestures.
        LoginActivity login = open("dmlife://login?loginVerify=true&lockmobile=true&closeGesture=true&mobile=13600001002");
        assertEquals(login.getString(R.string.login_verify), text(login, R.id.title_text));
        assertEquals("13600001002", text(login, R.id.mobile_number_edit));
        // With lockmobile the mobile cannot be edited and register is hidden.
        assertFalse(login.findViewById(R.id.mobile_number_edit).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.register_button).getVisibility());

        ((EditText) login.findViewById(R.id.password_edit)).setText("abc123");
        login.findViewById(R.id.login_button).performClick();
        AppTestSupport.waitFor(login::isFinishing);
        // With closeGesture the stored gesture is cleared once the password check passes.
        assertEquals("", UserSession.getInstance().getGesturePassword());
    }

    @Test
    public void thirdPartyButtonTellsTheUserTheAuthorizationWasCancelled() {
        LoginActivity login = open("dmlife://login");
        // hidden in the huanbei app, where only the mobile logs in
        assertEquals(View.GONE, login.findViewById(R.id.other_login_layout).getVisibility());
        login.findViewById(R.id.wechat_login).performClick();
        assertEquals(login.getString(R.string.login_authorization_cancelled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServerReason() {
        seed("13600001003", "abc123", "Cat");
        LoginActivity login = open("dmlife://login");
        submit(login, "13600001003", "wrong1");
        AppTestSupport.waitFor(() -> text(login, R.id.error_text).length() > 0);
        // The error line shows the server's message as it is.
        assertEquals("手机号或密码错误", text(login, R.id.error_text));
        assertFalse(login.isFinishing());
    }

    @Test
    public void unregisteredMobileIsToldInADialog() {
        LoginActivity login = open("dmlife://login");
        submit(login, "13600001004", "abc123");
        // Passes when a dialog shows this text; the mobile has no account on the stub server.
        AppTestSupport.dialogText("该手机号尚未注册");
    }

    @Test
    public void emptyPasswordIsRefusedOnTheScreen() {
        LoginActivity login = open("dmlife://login");
        submit(login, "13600001005", "");
        // Refused on the screen before any request, so no wait is needed.
        assertEquals(login.getString(R.string.login_password_empty), text(login, R.id.error_text));
    }
}
