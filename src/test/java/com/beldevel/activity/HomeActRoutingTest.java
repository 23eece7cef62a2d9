package com.beldevel.activity;

import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.veltefen.huanbei.AppTestSupport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.Buffer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After logging out on the me page, the loan login leads to HomeAct, which routes by the credit status. */
@RunWith(RobolectricTestRunner.class)
public class HomeActRoutingTest {

    @Test
    public void loanLoginAfterLogOutRoutesTheHomeToTheNextStep() throws Exception {
        String mobile = "13966006091";
        MineAct mine = LoanTab.tap(LoanTab.loanHome(mobile, "\"owed\":\"500\",\"dueInDays\":\"7\""), R.id.ActHomePass_mine, MineAct.class);
        HomeAct out = LoanTab.tap(mine, R.id.ActMine_logoutBt, HomeAct.class);
        // the welcome pages leave room for their dots
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) out.findViewById(R.id.welcome_indicator_container)).getChildAt(0).getHeight() > 0);
        // the account is back at the credit-card step (set on the server)
        AppTestSupport.post("/_admin/credit", "{\"mobile\":\"" + mobile + "\",\"status\":\"CREATED\",\"infoStep\":\"IDENTIFICATION_NO\"}");

        LoginAct login = LoanTab.tap(out, R.id.ActHome_bt01, LoginAct.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.ActLogin_pwd).getHeight() > 0);
        ((EditText) login.findViewById(R.id.ActLogin_phone)).setText(mobile);
        EditText password = login.findViewById(R.id.ActLogin_pwd);
        password.setText("abc123");
        // typed hidden; the eye shows it, a second tap hides it again
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.ActLogin_isShowPWD).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.ActLogin_isShowPWD).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // as do the password fields of the register and reset screens that the login opens
        RegisterAct register = LoanTab.tap(login, R.id.ActLogin_resignBt, RegisterAct.class);
        assertTrue(((EditText) register.findViewById(R.id.ActRegister_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        ResetPasswordAct reset = LoanTab.tap(login, R.id.ActLogin_forgetPwdBt, ResetPasswordAct.class);
        assertTrue(((EditText) reset.findViewById(R.id.ActResetPWD_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // the login reports the device to the black box, the common parameters in the address
        List<Request> sent = Collections.synchronizedList(new ArrayList<>());
        Interceptor watch = chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        };
        List<Interceptor> interceptors = OkHttpUtils.getInstance().getOkHttpClient().interceptors();
        interceptors.add(watch);
        Intent again;
        try {
            login.findViewById(R.id.ActLogin_loginBt).performClick();
            again = AppTestSupport.nextStartedActivity();
        } finally {
            interceptors.remove(watch);
        }
        Request box = sent.stream().filter(r -> r.httpUrl().encodedPath().equals("/loan/blackBox")).findFirst().get();
        assertEquals("android", box.httpUrl().queryParameter("platform"));
        Buffer body = new Buffer();
        box.body().writeTo(body);
        assertTrue(new JSONObject(body.readUtf8()).getString("widthPixels").matches("\\d+"));
        // and asks for the credit status with the common parameters in the address
        Request status = sent.stream().filter(r -> r.httpUrl().encodedPath().endsWith("/status")).findFirst().get();
        assertEquals("android", status.httpUrl().queryParameter("platform"));
        assertEquals(HomeAct.class.getName(), again.getComponent().getClassName());
        assertEquals(mobile, UserSession.getInstance().getMobile());
        assertTrue(out.isFinishing());

        HomeAct home = Robolectric.buildActivity(HomeAct.class, again).setup().get();
        TextView button = home.findViewById(R.id.ActHome_bt01);
        AppTestSupport.waitFor(() -> "完善资料".equals(button.getText().toString()));
        LoanTab.tap(home, R.id.ActHome_bt01, BindingCreditCardAct.class);
    }
}
