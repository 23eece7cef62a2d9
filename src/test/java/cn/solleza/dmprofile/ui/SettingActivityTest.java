package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.bean.UserInfo;
import cn.solleza.projectfoundation.manager.UserSession;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltefen.huanbei.AppTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Settings (intelligent association saved for the user) and the about page it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The user logged in on the server and in the app's shared session, as the login screen leaves it. */
    private static State.User logIn(String mobile) {
        State state = AppTestSupport.server().state;
        State.User u = state.userByMobile(mobile) != null ? state.userByMobile(mobile) : state.createUser(mobile, "abc123", "设置用户");
        state.login(mobile, "abc123");
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("userToken", u.token);
        o.addProperty("sessionId", u.sessionId);
        o.addProperty("mobile", mobile);
        o.addProperty("nickname", u.nickName);
        UserSession.getInstance().saveAccount(new Gson().fromJson(o, UserInfo.class));
        return u;
    }

    private static String serverGet(String pathAndQuery) {
        try (InputStream in = new URL(AppTestSupport.server().baseUrl() + pathAndQuery).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    @Test
    public void turningIntelliHelperOnIsSavedForTheUser() {
        State.User u = logIn("13700002001");
        SettingActivity settings = openSettings();
        ToggleButton toggle = settings.findViewById(R.id.intelli_helper_toggle);
        AppTestSupport.waitFor(() -> toggle.getVisibility() == View.VISIBLE);
        assertFalse(toggle.isChecked());

        toggle.performClick();

        AppTestSupport.waitFor(() -> serverGet("/profile/settings?uid=" + u.uid).contains("\"intelliHelper\":true"));
    }

    @Test
    public void aboutOpensFromSettingsAndShowsTheUserAgreement() {
        AppTestSupport.server();
        openSettings().findViewById(R.id.about_relative).performClick();
        Intent about = AppTestSupport.nextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        page.findViewById(R.id.user_protocol_relative).performClick();

        assertEquals("dmlife://wm?relativeUrl=%2Fh5%2Fabout%2FuserProtocol", AppTestSupport.nextStartedActivity().getDataString());
    }
}
