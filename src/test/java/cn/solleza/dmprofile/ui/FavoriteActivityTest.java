package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.solleza.dmprofile.R;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My favourites: listed, and one deleted from its long-press sheet. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void longPressDeletesAFavourite() {
        State.User u = AppTestSupport.logIn("13700006901", "收藏用户");
        // Two favourites are seeded; the test waits for the second to know the list has loaded,
        // then deletes the first.
        for (String[] f : new String[][] {{"1", "今日基金行情"}, {"2", "定投心得"}}) {
            AppTestSupport.post("/_admin/favorite", "{\"uid\":\"" + u.uid + "\",\"itemId\":\"" + f[0] + "\",\"itemType\":\"1\",\"title\":\""
                    + f[1] + "\",\"summary\":\"\",\"link\":\"dmlife://wm?relativeUrl=%2Fnews%2F" + f[0] + "\"}");
        }
        FavoriteActivity page = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://favorite"))).setup().get();
        View root = page.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "定投心得") != null);
        View row = AppTestSupport.findText(root, "今日基金行情");
        // Climbs from the title to the row that takes long presses.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        // performLongClick returns true only if a listener consumed the press.
        assertTrue(row.performLongClick());
        AppTestSupport.dialogText(page.getString(R.string.delete)).performClick();

        AppTestSupport.waitFor(() -> page.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // The favourite is gone both from the server's list for this user and from the screen.
        assertFalse(AppTestSupport.server().state.favorites.get(u.uid).toString().contains("今日基金行情"));
        assertTrue(AppTestSupport.findText(root, "今日基金行情") == null);
    }
}
