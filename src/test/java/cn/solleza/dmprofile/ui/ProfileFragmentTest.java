package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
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
        AppTestSupport.server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProfileFragment tab = new ProfileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return tab.getView();
    }

    private static TextView findText(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        return search(root, text);
    }

    private static TextView search(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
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

    @Test
    public void loggedOutHeaderOffersSignIn() {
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

        View cell = findText(tab, "我的收藏");
        AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.profile_gridview);
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        grid.performItemClick(cell, grid.getPositionForView(cell), grid.getItemIdAtPosition(grid.getPositionForView(cell)));
        assertEquals("dmlife://favorite", AppTestSupport.nextStartedActivity().getDataString());

        View row = findText(tab, "设置");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent settings = AppTestSupport.nextStartedActivity();
        assertNotNull(settings.getComponent());
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }
}
