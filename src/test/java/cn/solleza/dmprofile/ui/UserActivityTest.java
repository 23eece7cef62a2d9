package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.solleza.dmprofile.R;

import com.squareup.okhttp.Dispatcher;
import com.veltefen.huanbei.AppTestSupport;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The community: a user's homepage with follow, the follows and fans lists, friends' updates. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    /** Seeds the server: follower follows uid (once). */
    private static void follows(State.User follower, String uid) {
        // Follows only if the pair isn't listed yet, so repeated seeding leaves a single follow.
        if (!AppTestSupport.get("/user/follows?followerUid=" + follower.uid).contains("\"uid\":\"" + uid + "\"")) {
            AppTestSupport.post("/user/follow", "{\"uid\":\"" + follower.uid + "\",\"userToken\":\"" + follower.token
                    + "\",\"followUid\":\"" + uid + "\"}");
        }
    }

    /** An author (made once by the admin call) with a topic of that text; the author's uid. */
    private static String author(String mobile, String nick, String topic) {
        // The admin call creates the user without logging in; the password is only for that
        // account.
        AppTestSupport.post("/_admin/user", "{\"mobile\":\"" + mobile + "\",\"password\":\"abc123\",\"nickName\":\"" + nick + "\"}");
        // The uid is read from server state because the admin answer is not parsed.
        String uid = AppTestSupport.server().state.userByMobile(mobile).uid;
        AppTestSupport.post("/_admin/topic", "{\"uid\":\"" + uid + "\",\"content\":\"" + topic + "\"}");
        return uid;
    }

    /** Waits until the app has no request in flight and its answers are delivered. */
    private static void settle() {
        // The dispatcher of OkHttpUtils' shared client counts the app's running and queued calls.
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().getDispatcher();
        AppTestSupport.waitFor(() -> d.getRunningCallCount() == 0 && d.getQueuedCallCount() == 0);
        // Answers are delivered through the main looper, so it is idled after the calls finish.
        ShadowLooper.idleMainLooper();
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, String link) {
        return Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void followingFromAHomepage() {
        String editor = author("13700005901", "拿铁小编", "央行降准对理财的影响");
        State.User me = AppTestSupport.logIn("13700005001", "关注者");
        UserActivity home = open(UserActivity.class, "dmlife://user?uid=" + editor);
        View root = home.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, "拿铁小编") != null);
        assertTrue(AppTestSupport.findText(root, "央行降准对理财的影响") != null);
        // The page's own loading calls finish first, so the label checked below can only come from
        // the follow.
        settle();

        root.findViewById(R.id.attention_operate).performClick();

        AppTestSupport.waitFor(() -> home.getString(R.string.has_attention).equals(
                ((TextView) root.findViewById(R.id.attentionHe)).getText().toString()));
        assertTrue(AppTestSupport.get("/user/follows?followerUid=" + me.uid).contains("\"uid\":\"" + editor + "\""));
    }

    @Test
    public void followsAndFansListTheUsers() {
        State.User fan = AppTestSupport.logIn("13700005002", "小粉丝");
        State.User idol = AppTestSupport.logIn("13700005003", "大明星");
        follows(fan, idol.uid);

        AttentionOrFansActivity followsPage = open(AttentionOrFansActivity.class, "dmlife://follows?uid=" + fan.uid);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(followsPage.getWindow().getDecorView(), "大明星") != null);
        // Two separate screens: the follows list is read from the fan's side, the fans list from
        // the idol's side.
        AttentionOrFansActivity fansPage = open(AttentionOrFansActivity.class, "dmlife://fans?uid=" + idol.uid);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(fansPage.getWindow().getDecorView(), "小粉丝") != null);
        View fanRow = AppTestSupport.findText(fansPage.getWindow().getDecorView(), "小粉丝");
        while (!fanRow.hasOnClickListeners()) {
            fanRow = (View) fanRow.getParent();
        }
        fanRow.performClick();

        assertEquals("dmlife://user?uid=" + fan.uid, AppTestSupport.nextStartedActivity().getDataString());
    }

    @Test
    public void friendUpdatesShowTopicsOfFollowedUsers() {
        // This author is created but not followed; the absence of this topic at the end is the
        // assertion.
        author("13700005902", "拿铁小编", "央行降准对理财的影响");
        String expert = author("13700005903", "基金达人", "定投三年的心得分享");
        State.User me = AppTestSupport.logIn("13700005004", "看动态");
        follows(me, expert);

        FriendUpdatesActivity page = open(FriendUpdatesActivity.class, "dmlife://friendUpdates");

        AppTestSupport.waitFor(() -> AppTestSupport.findText(page.getWindow().getDecorView(), "定投三年的心得分享") != null);
        // Checked only after the followed topic shows, so an empty, not yet loaded list can't
        // pass.
        assertTrue(AppTestSupport.findText(page.getWindow().getDecorView(), "央行降准对理财的影响") == null);
    }
}
