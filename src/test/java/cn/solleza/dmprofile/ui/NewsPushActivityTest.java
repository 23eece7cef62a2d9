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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pushed news (the info helper): read an item, delete an item. */
@RunWith(RobolectricTestRunner.class)
public class NewsPushActivityTest {

    /** A new user logged in with three pieces of news pushed, the second one linking to /news/2; the news' owner name. */
    private static String seeded(String mobile) {
        State.User u = AppTestSupport.logIn(mobile, "资讯用户");
        String[] titles = {"如何选择指数基金", "货币基金收益回升", "央行降准0.5个百分点"};
        for (int i = 0; i < titles.length; i++) {
            // The link number is 3 - i, so the titles link to /news/3, /news/2 and /news/1. The
            // second title is the one asserted on /news/2.
            AppTestSupport.post("/_admin/news", "{\"uid\":\"" + u.uid + "\",\"title\":\"" + titles[i] + "\",\"summary\":\"资讯摘要\","
                    + "\"link\":\"dmlife://wm?relativeUrl=%2Fnews%2F" + (3 - i) + "\"}");
        }
        // The owner key "user/<uid>" is the key of state.news the assertions read.
        return "user/" + u.uid;
    }

    /** The opened news list and the row showing the text. */
    private static View row(NewsPushActivity page, String text) {
        View root = page.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, text) != null);
        View v = AppTestSupport.findText(root, text);
        // The same climb as in the message test: it needs a clickable ancestor, or the cast fails
        // at the top.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static NewsPushActivity open() {
        return Robolectric.buildActivity(NewsPushActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://newsPush"))).setup().get();
    }

    @Test
    public void tappingNewsMarksItReadAndOpensIt() {
        String owner = seeded("13700004001");
        NewsPushActivity page = open();
        row(page, "货币基金收益回升").performClick();

        assertEquals("dmlife://wm?relativeUrl=%2Fnews%2F2", AppTestSupport.nextStartedActivity().getDataString());
        AppTestSupport.waitFor(() -> page.getString(R.string.mark_viewed_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppTestSupport.server().state.news.get(owner).toString().contains("status=viewed"));
    }

    @Test
    public void longPressDeletesNews() {
        String owner = seeded("13700004002");
        NewsPushActivity page = open();
        assertTrue(row(page, "如何选择指数基金").performLongClick());
        AppTestSupport.dialogText(page.getString(R.string.delete)).performClick();

        AppTestSupport.waitFor(() -> page.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppTestSupport.server().state.news.get(owner).toString().contains("如何选择指数基金"));
        // Two of the three rows remain, so the list drops the deleted row without a full reload.
        assertEquals(2, page.newsListView.getRefreshableView().getAdapter().getCount());
    }
}
