package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import cn.solleza.dmprofile.R;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings (intelligent association saved for the user) and the about page it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity openSettings() {
        // An explicit intent: this screen needs no link data.
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    @Test
    public void turningIntelliHelperOnIsSavedForTheUser() {
        State.User u = AppTestSupport.logIn("13700002001", "设置用户");
        SettingActivity settings = openSettings();
        ToggleButton toggle = settings.findViewById(R.id.intelli_helper_toggle);
        // The toggle stays hidden until the user's settings arrive. Checking isChecked only after
        // that compares against the server's value, which is off for a new user.
        AppTestSupport.waitFor(() -> toggle.getVisibility() == View.VISIBLE);
        assertFalse(toggle.isChecked());

        toggle.performClick();

        // Saving is asynchronous, so the test polls the server's stored settings rather than the
        // toggle.
        AppTestSupport.waitFor(() -> AppTestSupport.get("/profile/settings?uid=" + u.uid).contains("\"intelliHelper\":true"));
    }

    @Test
    public void aboutOpensFromSettingsAndShowsTheUserAgreement() {
        // No one logs in here, but the server must be running for the pages fetched below.
        AppTestSupport.server();
        openSettings().findViewById(R.id.about_relative).performClick();
        Intent about = AppTestSupport.nextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // About is built from the captured intent, so it starts exactly as Settings asked.
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        page.findViewById(R.id.user_protocol_relative).performClick();
        Intent web = AppTestSupport.nextStartedActivity();
        assertEquals("dmlife://wm?relativeUrl=%2Fh5%2Fabout%2FuserProtocol", web.getDataString());
        // Each about link resolves to a server page whose heading names its path.
        assertTrue(CommonQuestionActivityTest.pageOf(web).contains("<h1>about/userProtocol</h1>"));
        page.findViewById(R.id.media_cooperation_relative).performClick();
        assertTrue(CommonQuestionActivityTest.pageOf(AppTestSupport.nextStartedActivity()).contains("<h1>about/mediaCooperation</h1>"));
        page.findViewById(R.id.team_info_relative).performClick();
        assertTrue(CommonQuestionActivityTest.pageOf(AppTestSupport.nextStartedActivity()).contains("<h1>about/teamInfo</h1>"));
        page.findViewById(R.id.safe_info_relative).performClick();
        // The safety entry opens about/regulations; its view id does not match that path.
        assertTrue(CommonQuestionActivityTest.pageOf(AppTestSupport.nextStartedActivity()).contains("<h1>about/regulations</h1>"));
    }
}
