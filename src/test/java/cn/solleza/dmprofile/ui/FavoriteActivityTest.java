package cn.solleza.dmprofile.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solleza.dmprofile.R;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My favourites: listed, and one deleted from its long-press sheet. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private static State.User logIn(String mobile) {
        return AppTestSupport.logIn(mobile, "收藏用户");
    }

    private static TextView findText(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        return search(root, text);
    }

    private static TextView search(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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
    public void longPressDeletesAFavourite() {
        State.User u = logIn("13700006001");
        for (String[] f : new String[][] {{"1", "今日基金行情"}, {"2", "定投心得"}}) {
            AppTestSupport.post("/_admin/favorite", "{\"uid\":\"" + u.uid + "\",\"itemId\":\"" + f[0] + "\",\"itemType\":\"1\",\"title\":\""
                    + f[1] + "\",\"summary\":\"\",\"link\":\"dmlife://wm?relativeUrl=%2Fnews%2F" + f[0] + "\"}");
        }
        FavoriteActivity page = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://favorite"))).setup().get();
        View root = page.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> findText(root, "定投心得") != null);
        View row = findText(root, "今日基金行情");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performLongClick());
        Dialog sheet = ShadowDialog.getLatestDialog();
        search(sheet.getWindow().getDecorView(), page.getString(R.string.delete)).performClick();

        AppTestSupport.waitFor(() -> page.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppTestSupport.get("/favorite/" + u.uid + "/list?pageNo=1").contains("今日基金行情"));
        assertTrue(findText(root, "今日基金行情") == null);
    }
}
