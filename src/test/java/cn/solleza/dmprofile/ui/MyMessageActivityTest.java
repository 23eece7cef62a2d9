package cn.solleza.dmprofile.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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

/** One category's messages: reply to a comment, delete a message, read a helper message. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    /**
     * A new user logged in (mobile 1370000300x) whose topic a fan commented on ("说得好"), with a system notice
     * and the loan helper's reminder put in by the admin calls.
     */
    private static State.User seeded(String mobile) {
        // The fan's mobile swaps the prefix "137000030" for "137000039", so 13700003001 gives
        // 13700003901, the number the reply test looks up. A mobile without that prefix is left
        // unchanged, and the fan would get the user's own number.
        State.User fan = AppTestSupport.logIn(mobile.replace("137000030", "137000039"), "拿铁用户");
        State.User u = AppTestSupport.logIn(mobile, "消息用户");
        // Keeps only the digits after "topicId":. If the answer has no such key, replaceAll
        // returns the whole body, and the comment below is sent with that body as its topic id.
        String topicId = AppTestSupport.post("/_admin/topic", "{\"uid\":\"" + u.uid + "\",\"content\":\"今天的基金行情\"}").replaceAll(".*\"topicId\":(\\d+).*", "$1");
        AppTestSupport.post("/topic/comment", "{\"uid\":\"" + fan.uid + "\",\"userToken\":\"" + fan.token + "\",\"topicId\":\"" + topicId + "\",\"comment\":\"说得好\"}");
        // The notice is put in the "comment" category so it shares the list with the fan's
        // comment; the delete test long-presses it there.
        AppTestSupport.post("/_admin/message", "{\"uid\":\"" + u.uid + "\",\"category\":\"comment\",\"type\":\"system\",\"content\":\"欢迎使用拿铁财经\"}");
        AppTestSupport.post("/_admin/message", "{\"uid\":\"" + u.uid + "\",\"category\":\"huanbei\",\"type\":\"huanbei\",\"content\":{\"title\":\"还款提醒\","
                + "\"supplement\":\"\",\"content\":\"您的账单将于3天后到期\",\"link\":\"dmlife://appShell\"}}");
        return u;
    }

    private static MyMessageActivity open(String link) {
        return Robolectric.buildActivity(MyMessageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** The list row showing the text (the nearest view with a click listener). */
    private static View row(MyMessageActivity page, String text) {
        View root = page.getWindow().getDecorView();
        // The list fills from a server answer after setup, so the text may not be there yet.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(root, text) != null);
        View v = AppTestSupport.findText(root, text);
        // Climbs to the first ancestor with a click listener. If none has one, the climb passes
        // the decor view and the cast to View fails.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the item with this text in the sheet that is showing. */
    private static void tapInSheet(String text) {
        AppTestSupport.dialogText(text).performClick();
    }

    @Test
    public void replyToACommentIsSent() {
        seeded("13700003001");
        MyMessageActivity page = open("dmlife://msgList?category=comment");
        row(page, "说得好").performClick();
        tapInSheet(page.getString(R.string.reply));
        assertEquals(View.VISIBLE, page.findViewById(R.id.editFrame).getVisibility());

        EditText edit = page.findViewById(R.id.comment_edit);
        edit.setText("谢谢支持");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);

        AppTestSupport.waitFor(() -> page.getString(R.string.reply_success).equals(ShadowToast.getTextOfLatestToast()));
        // the fan is told of the reply
        State state = AppTestSupport.server().state;
        // The reply reaches the fan's messages with "//@" and the fan's nickname after the text.
        assertTrue(state.messagesOf("user/" + state.userByMobile("13700003901").uid).toString().contains("谢谢支持//@拿铁用户"));
    }

    @Test
    public void longPressDeletesAMessage() {
        State.User u = seeded("13700003002");
        MyMessageActivity page = open("dmlife://msgList?category=comment");
        assertTrue(row(page, "欢迎使用拿铁财经").performLongClick());
        tapInSheet(page.getString(R.string.delete));

        AppTestSupport.waitFor(() -> page.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppTestSupport.server().state.messagesOf("user/" + u.uid).toString().contains("欢迎使用拿铁财经"));
    }

    @Test
    public void tappingAHelperMessageMarksItReadAndOpensItsLink() {
        State.User u = seeded("13700003003");
        MyMessageActivity page = open("dmlife://msgList?category=huanbei");
        row(page, "您的账单将于3天后到期").performClick();

        assertEquals("dmlife://appShell", AppTestSupport.nextStartedActivity().getDataString());
        AppTestSupport.waitFor(() -> page.getString(R.string.mark_viewed_success).equals(ShadowToast.getTextOfLatestToast()));
        // Zero unread in "huanbei" shows the tap marked the reminder as viewed on the server.
        assertEquals(0, AppTestSupport.server().state.unreadMessages("user/" + u.uid, "huanbei"));
    }
}
