package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;

import cn.solleza.projectfoundation.manager.UserSession;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The profile tab (ProfileFragment), hosted in a plain activity: its header and its entries. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /** The tab as a host shows it: added to a plain activity's content. */
    private static View showTab() {
        // The server must be up before the tab sends its first request.
        AppTestSupport.server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProfileFragment tab = new ProfileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // commit() alone is asynchronous; without running the pending transaction, getView() would
        // still be null.
        host.getSupportFragmentManager().executePendingTransactions();
        return tab.getView();
    }

    @Test
    public void loggedOutHeaderOffersSignIn() {
        // The session is cleared so that a login left by an earlier test can't reach this header.
        UserSession.getInstance().clear();
        View tab = showTab();

        TextView title = (TextView) tab.findViewById(R.id.meTitle);
        assertEquals(tab.getContext().getString(R.string.sign_in), title.getText().toString());
        tab.findViewById(R.id.userInfo).performClick();

        assertEquals("dmlife://login?isGoBack=true", AppTestSupport.nextStartedActivity().getDataString());
    }

    @Test
    public void loggedInHeaderShowsTheUserAndTheAvatarTheServerKnows() {
        AppTestSupport.logIn("13700006101", "我的昵称");
        // The avatar is set to a URL the server doesn't hold for this user, so the test can watch
        // it being replaced.
        UserSession.getInstance().setAvatar(AppTestSupport.server().baseUrl() + "/old-avatar.png");
        View tab = showTab();

        assertEquals("我的昵称", ((TextView) tab.findViewById(R.id.meTitle)).getText().toString());
        // /profile/userInfo answers the user's current avatar (none): the stale one is replaced.
        AppTestSupport.waitFor(() -> UserSession.getInstance().getAvatar().isEmpty());
    }

    @Test
    public void entriesOpenTheirScreens() {
        AppTestSupport.logIn("13700006102", "点入口");
        View tab = showTab();

        View cell = AppTestSupport.findText(tab, "我的收藏");
        AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.profile_gridview);
        // performItemClick needs the grid's direct child and its position, so the climb stops at
        // the grid rather than at any clickable view.
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        grid.performItemClick(cell, grid.getPositionForView(cell), grid.getItemIdAtPosition(grid.getPositionForView(cell)));
        assertEquals("dmlife://favorite", AppTestSupport.nextStartedActivity().getDataString());

        View row = AppTestSupport.findText(tab, "设置");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent settings = AppTestSupport.nextStartedActivity();
        // Settings is opened by an explicit component, not a dmlife link, so the intent carries no
        // data string to check.
        assertNotNull(settings.getComponent());
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }
}
