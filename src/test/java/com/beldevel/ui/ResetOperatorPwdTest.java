/*
 * Exercises the operator service-password reset screens, ResetOperatorPwdActivity and
 * ResetOperatorPwdCaptchaActivity, under Robolectric. Each screen receives its ResetPwdBean
 * through ParamCacheManager: with() saves a bean holding only a processCode and puts the returned
 * key into the resetPwdBean extra, and opensWith reads the bean back by that key. The processCode
 * chooses the path: CAN_RESET_BY_SMS_PWD shows the SMS code row, while CALL_OPERATOR shows only
 * the tip. Request timing is controlled by adding interceptors to the shared OkHttpUtils client
 * and removing them in finally blocks.
 */
package com.beldevel.ui;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.data.ParamCacheManager;
import com.beldevel.data.net.bean.ResetPwdBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Interceptor;
import com.veltefen.huanbei.AppTestSupport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The operator service-password reset screens, opened with the reset bean handed over through
 * ParamCacheManager: asking for the SMS code, and the reset with the code (and password) typed.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetOperatorPwdTest {

    private static Intent with(Class<?> screen, String processCode) {
        // Built from JSON through Gson, so processCode is the only field set. The cache key stored
        // in the extra is an int, read back with getIntExtra.
        ResetPwdBean bean = new Gson().fromJson("{\"processCode\":\"" + processCode + "\"}", ResetPwdBean.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("resetPwdBean", ParamCacheManager.getInstance().save(bean));
    }

    @Test
    public void smsPathAsksForTheCodeBeforeSubmitting() {
        // The logged-in mobile is the number the screen shows masked and the one the SMS code is
        // sent to.
        AppTestSupport.loanLogIn("13977000741");
        ResetOperatorPwdActivity page = Robolectric.buildActivity(ResetOperatorPwdActivity.class,
                with(ResetOperatorPwdActivity.class, "CAN_RESET_BY_SMS_PWD")).setup().get();
        // Masked as the first three digits, four stars and the last four.
        assertEquals("139****0741", ((TextView) page.findViewById(R.id.phone_number_view)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.vcode_layout).getVisibility());

        // Submitting before a code was requested is refused by the page with a toast.
        page.findViewById(R.id.commit_button).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.vcode_button).performClick();
        // codeSent is set on the page once the code request is answered.
        AppTestSupport.waitFor(() -> page.codeSent);
        assertEquals("验证码已发送至尾号0741的手机，请注意查收", ShadowToast.getTextOfLatestToast());
        assertNotNull(AppTestSupport.server().state.lastSmsCode("13977000741"));

        ((EditText) page.findViewById(R.id.vcode_input)).setText("123456");
        ((EditText) page.findViewById(R.id.password_input)).setText("123");
        // The toast is read straight after the click, so the six-character minimum is enforced on
        // the page.
        page.findViewById(R.id.commit_button).performClick();
        assertEquals("服务密码至少6位", ShadowToast.getTextOfLatestToast());
        // the code sent and a new password reset it
        ((EditText) page.findViewById(R.id.vcode_input)).setText(AppTestSupport.server().state.lastSmsCode("13977000741"));
        ((EditText) page.findViewById(R.id.password_input)).setText("654321");
        page.findViewById(R.id.commit_button).performClick();
        // The reset is answered asynchronously, so the test waits for the success toast.
        AppTestSupport.waitFor(() -> "尾号0741的服务密码已重置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aScreenTurnedWhileItsCodeIsAskedForShowsItsOwnWaitingDialog() {
        AppTestSupport.loanLogIn("13977000746");
        ActivityController<ResetOperatorPwdActivity> screen = Robolectric.buildActivity(ResetOperatorPwdActivity.class,
                with(ResetOperatorPwdActivity.class, "CAN_RESET_BY_SMS_PWD")).setup();
        // the server answers only once the screen has been turned and asked again
        CountDownLatch answer = new CountDownLatch(1);
        // Blocks the OkHttp call on the latch until the finally block releases it, keeping the
        // first code request pending while the screen is recreated. The interrupt is rethrown as
        // IOException because intercept may only throw that.
        Interceptor held = chain -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        };
        // The list belongs to the shared client, so every later request in the process would pass
        // through the interceptor until it is removed.
        List<Interceptor> interceptors = OkHttpUtils.getInstance().getOkHttpClient().interceptors();
        interceptors.add(held);
        try {
            screen.get().findViewById(R.id.vcode_button).performClick();
            // recreate() destroys the screen and builds a new instance, the way a rotation does;
            // the new one asks for the code again.
            ResetOperatorPwdActivity turned = screen.recreate().get();
            turned.findViewById(R.id.vcode_button).performClick();
            // The waiting dialog must be showing and tied to the recreated screen, not the
            // destroyed one.
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            assertSame(turned, ((ContextWrapper) waiting.getContext()).getBaseContext());
        } finally {
            // Removed before the latch is released so that no new request can be held; countDown
            // then frees the held calls.
            interceptors.remove(held);
            answer.countDown();
        }
        // Lets the released requests finish so their answers do not land in a later test.
        AppTestSupport.waitForAnswers();
    }

    @Test
    public void otherPathShowsOnlyTheTip() {
        AppTestSupport.loanLogIn("13977000742");
        ResetOperatorPwdActivity page = Robolectric.buildActivity(ResetOperatorPwdActivity.class,
                with(ResetOperatorPwdActivity.class, "CALL_OPERATOR")).setup().get();
        // The code row is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.vcode_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.sms_reset_tip_text).getVisibility());
    }

    @Test
    public void withoutTheBeanTheScreensClose() {
        AppTestSupport.server();
        // No resetPwdBean extra, so the screen closes itself during setup.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), ResetOperatorPwdActivity.class);
        assertTrue(Robolectric.buildActivity(ResetOperatorPwdActivity.class, none).setup().get().isFinishing());
    }

    @Test
    public void captchaPageRefusesAShortCode() {
        AppTestSupport.loanLogIn("13977000743");
        ResetOperatorPwdCaptchaActivity page = Robolectric.buildActivity(ResetOperatorPwdCaptchaActivity.class,
                with(ResetOperatorPwdCaptchaActivity.class, "CAN_RESET_BY_SMS_PWD")).setup().get();
        // Spaces are stripped before the prefix check, since the shown number may be grouped with
        // spaces.
        assertTrue(((TextView) page.findViewById(R.id.phone_number_view)).getText().toString().replace(" ", "").startsWith("139"));
        ((EditText) page.findViewById(R.id.vcode_input)).setText("12");
        page.findViewById(R.id.commit_button).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // the code the operator sent is checked, and the screen is done
        ((EditText) page.findViewById(R.id.vcode_input)).setText(AppTestSupport.server().state.sendSmsCode("13977000743"));
        page.findViewById(R.id.commit_button).performClick();
        // The check is asynchronous; the screen finishes once the reset succeeds.
        AppTestSupport.waitFor(page::isFinishing);
        assertEquals("尾号0743的服务密码已重置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captchaPageOtherWaysOpensTheResetScreenWithTheBean() {
        AppTestSupport.loanLogIn("13977000744");
        ResetOperatorPwdCaptchaActivity page = Robolectric.buildActivity(ResetOperatorPwdCaptchaActivity.class,
                with(ResetOperatorPwdCaptchaActivity.class, "CALL_OPERATOR")).setup().get();
        // Both the captcha page and the reset page open the same reset screen from this link.
        tapOtherWays(page.findViewById(R.id.check_other_ways_text));
        opensWith(page.resetPwdBean);
    }

    @Test
    public void resetScreenOtherWaysReopensItWithTheBean() {
        AppTestSupport.loanLogIn("13977000745");
        ResetOperatorPwdActivity page = Robolectric.buildActivity(ResetOperatorPwdActivity.class,
                with(ResetOperatorPwdActivity.class, "CALL_OPERATOR")).setup().get();
        tapOtherWays(page.findViewById(R.id.check_other_ways_text));
        opensWith(page.resetPwdBean);
    }

    /** Taps the "查看其他方式" link at the end of the tip. */
    private static void tapOtherWays(TextView text) {
        // The link is the first ClickableSpan in the tip's text; clicking it calls the span
        // directly, as a tap on it would.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
    }

    /** The reset screen started next carries the bean and stays open. */
    private static void opensWith(ResetPwdBean bean) {
        Intent started = AppTestSupport.nextStartedActivity();
        assertEquals(ResetOperatorPwdActivity.class.getName(), started.getComponent().getClassName());
        // assertSame requires the cached object to be the very bean the page holds, found by the
        // key in the started intent.
        assertSame(bean, ParamCacheManager.getInstance().get(started.getIntExtra("resetPwdBean", -1)));
        // Unlike a start without the extra, a screen given the bean stays open after setup.
        assertFalse(Robolectric.buildActivity(ResetOperatorPwdActivity.class, started).setup().get().isFinishing());
    }
}
