/*
 * Robolectric tests for the one screen that serves register, password reset and mobile binding,
 * each opened from its own deep link. requestCode types the mobile, taps the code button and reads
 * back the code that the stub server recorded for that mobile. This lets each test type the real
 * code. The tests then check the session left in UserSession, the user's data in the server's
 * state, the tip dialogs for a taken or unknown mobile, the agreement page, and a wrong code.
 */
package cn.solleza.dmlogin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.dmlogin.R;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.ui.CjjWebActivity;

import com.veltefen.huanbei.AppTestSupport;

import commutils.LoadingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One screen for register, reset password and bind mobile (dmlife://register, resetPassword, bindMobile) with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * Set again before each test from a freshly obtained server, so requestCode and the checks
     * read that server's users and codes.
     */
    private State state;

    @Before
    public void start() {
        state = AppTestSupport.server().state;
    }

    private static RegisterActivity open(String link) {
        return Robolectric.buildActivity(RegisterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** Types the mobile and asks for the code; returns the code the server sent. */
    private String requestCode(RegisterActivity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.mobile_number_edit)).setText(mobile);
        // The code button makes the request. The wait ends once the server has recorded a code for
        // this mobile, and that code is returned.
        screen.findViewById(R.id.security_code_action).performClick();
        AppTestSupport.waitFor(() -> state.lastSmsCode(mobile) != null);
        return state.lastSmsCode(mobile);
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() {
        RegisterActivity register = open("dmlife://register?isGoBack=true");
        ((CheckBox) register.findViewById(R.id.check_user_protocol)).setChecked(true);
        String code = requestCode(register, "13600002001");
        ((EditText) register.findViewById(R.id.security_code_edit)).setText(code);
        ((EditText) register.findViewById(R.id.password_edit)).setText("abc123");
        // The button is enabled only once the agreement is checked and a code and password are
        // typed.
        assertTrue(register.findViewById(R.id.register_button).isEnabled());
        register.findViewById(R.id.register_button).performClick();

        // A successful register opens the gesture-password reminder, finishes the screen, hides
        // the loading indicator, and fills the session with the server's mobile and token.
        Intent remind = AppTestSupport.nextStartedActivity();
        assertEquals("dmlife://gesturePassword?isRemind=true", remind.getDataString());
        assertTrue(register.isFinishing());
        assertFalse(LoadingManager.isShowing());
        assertEquals("13600002001", UserSession.getInstance().getMobile());
        assertEquals(state.userByMobile("13600002001").token, UserSession.getInstance().getUserToken());
        assertEquals("abc123", state.userByMobile("13600002001").password);
    }

    @Test
    public void checkingTheAgreementAgainEnablesRegister() {
        RegisterActivity register = open("dmlife://register");
        CheckBox agree = (CheckBox) register.findViewById(R.id.check_user_protocol);
        // Two clicks leave the box checked, so it starts checked and this first click unchecks it,
        // which keeps the button disabled.
        agree.performClick();
        String code = requestCode(register, "13600002007");
        ((EditText) register.findViewById(R.id.security_code_edit)).setText(code);
        ((EditText) register.findViewById(R.id.password_edit)).setText("abc123");
        assertFalse(register.findViewById(R.id.register_button).isEnabled());

        agree.performClick();
        assertTrue(agree.isChecked());
        assertTrue(register.findViewById(R.id.register_button).isEnabled());
    }

    @Test
    public void bindMobileWithTheSmsCodeKeepsTheMobile() {
        RegisterActivity bind = open("dmlife://bindMobile");
        // In bind mode the main button carries the bind label instead of the register label.
        assertEquals(bind.getString(R.string.bind), ((TextView) bind.findViewById(R.id.register_button)).getText().toString());
        String code = requestCode(bind, "13600002002");
        ((EditText) bind.findViewById(R.id.security_code_edit)).setText(code);
        // Binding sends only the code; no password is typed.
        bind.findViewById(R.id.register_button).performClick();

        AppTestSupport.waitFor(bind::isFinishing);
        assertEquals("13600002002", UserSession.getInstance().getMobile());
    }

    @Test
    public void resetPasswordFromTheProfileLogsTheUserInWithTheSmsCode() {
        // A logged-in user reaches the reset screen from the profile, so this test covers that
        // path rather than a hand-built link.
        AppTestSupport.logIn("13600002005", "Ivy");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(R.id.profile_modify_password_frame).performClick();
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        // The title shows the reset mode was chosen from the profile's intent.
        assertEquals(reset.getString(R.string.title_reset_password), ((TextView) reset.findViewById(R.id.title_text)).getText().toString());
        String code = requestCode(reset, "13600002005");
        ((EditText) reset.findViewById(R.id.security_code_edit)).setText(code);
        ((EditText) reset.findViewById(R.id.password_edit)).setText("abc456");
        reset.findViewById(R.id.register_button).performClick();

        AppTestSupport.waitFor(reset::isFinishing);
        assertFalse(LoadingManager.isShowing());
        // After the reset the session holds the server's token for this user, and the server has
        // the new password.
        assertEquals(state.userByMobile("13600002005").token, UserSession.getInstance().getUserToken());
        assertEquals("abc456", state.userByMobile("13600002005").password);
    }

    @Test
    public void aTakenOrUnknownMobileIsToldInATipDialog() {
        // Creating the user on the server first makes this mobile a taken one for the register
        // screen.
        AppTestSupport.post("/_admin/user", "{\"mobile\":\"13600002003\",\"password\":\"abc123\"}");
        RegisterActivity register = open("dmlife://register");
        ((EditText) register.findViewById(R.id.mobile_number_edit)).setText("13600002003");
        // For a taken mobile the code request shows a tip dialog instead of sending a code.
        register.findViewById(R.id.security_code_action).performClick();
        AppTestSupport.dialogText("该手机号已注册");
        Dialog taken = ShadowDialog.getLatestDialog();
        AppTestSupport.dialogText(register.getString(R.string.i_know)).performClick();
        // Dismissing the taken-mobile tip closes only the dialog, and the register screen stays.
        assertFalse(taken.isShowing());
        assertFalse(register.isFinishing());

        // The mobile comes from the link and is not registered, so the reset screen's code request
        // gets the opposite refusal. Dismissing that tip finishes the screen.
        RegisterActivity reset = open("dmlife://resetPassword?mobile=13600002006");
        reset.findViewById(R.id.security_code_action).performClick();
        AppTestSupport.dialogText("该手机号尚未注册");
        AppTestSupport.dialogText(reset.getString(R.string.i_know)).performClick();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void theAgreementLinkOpensItsPage() {
        RegisterActivity register = open("dmlife://register");
        register.findViewById(R.id.user_protocol_label).performClick();
        // The page is only created, which is enough for its title and first load to be checked.
        CjjWebActivity page = Robolectric.buildActivity(CjjWebActivity.class, AppTestSupport.nextStartedActivity()).create().get();
        assertEquals(page.getString(R.string.user_protocol), ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webView);
        // The agreement page loads a URL that starts with the protocol address from ApiUrls.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiUrls.USER_PROTOCOL_URL));
    }

    @Test
    public void wrongSmsCodeIsToldAndKeepsTheScreen() {
        RegisterActivity register = open("dmlife://register");
        ((CheckBox) register.findViewById(R.id.check_user_protocol)).setChecked(true);
        String code = requestCode(register, "13600002004");
        ((EditText) register.findViewById(R.id.security_code_edit)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) register.findViewById(R.id.password_edit)).setText("abc123");
        register.findViewById(R.id.register_button).performClick();

        AppTestSupport.waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The mobile stays an empty string, which shows no session was set by the failed register.
        assertEquals("", UserSession.getInstance().getMobile());
        assertFalse(LoadingManager.isShowing());
    }
}
