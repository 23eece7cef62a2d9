package cn.solleza.dmprofile.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One category's messages: reply to a comment, delete a message, read a helper message. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    /**
     * A new user (mobile 1370000300x) whose topic a fan commented on ("说得好"), with a system notice
     * and the loan helper's reminder put in by the admin calls.
     */
    private static State.User logIn(String mobile) {
        State.User fan = AppTestSupport.logIn(mobile.replace("137000030", "137000039"), "拿铁用户");
        State.User u = AppTestSupport.logIn(mobile, "消息用户");
        String topicId = AppTestSupport.post("/_admin/topic", "{\"uid\":\"" + u.uid + "\",\"content\":\"今天的基金行情\"}").replaceAll(".*\"topicId\":(\\d+).*", "$1");
        AppTestSupport.post("/topic/comment", "{\"uid\":\"" + fan.uid + "\",\"userToken\":\"" + fan.token + "\",\"topicId\":\"" + topicId + "\",\"comment\":\"说得好\"}");
        AppTestSupport.post("/_admin/message", "{\"uid\":\"" + u.uid + "\",\"category\":\"comment\",\"type\":\"system\",\"content\":\"欢迎使用拿铁财经\"}");
        AppTestSupport.post("/_admin/message", "{\"uid\":\"" + u.uid + "\",\"category\":\"huanbei\",\"type\":\"huanbei\",\"content\":{\"title\":\"还款提醒\","
                + "\"supplement\":\"\",\"content\":\"您的账单将于3天后到期\",\"link\":\"dmlife://appShell\"}}");
        return u;
    }

    private static MyMessageActivity open(String link) {
        return Robolectric.buildActivity(MyMessageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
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

    /** The list row showing the text (the nearest view with a click listener). */
    private static View row(MyMessageActivity page, String text) {
        View root = page.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> findText(root, text) != null);
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the item with this text in the sheet that is showing. */
    private static void tapInSheet(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        search(sheet.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void replyToACommentIsSent() {
        logIn("13700003001");
        MyMessageActivity page = open("dmlife://msgList?category=comment");
        row(page, "说得好").performClick();
        tapInSheet(page.getString(R.string.reply));
        assertEquals(View.VISIBLE, page.findViewById(R.id.editFrame).getVisibility());

        EditText edit = page.findViewById(R.id.comment_edit);
        edit.setText("谢谢支持");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);

        AppTestSupport.waitFor(() -> page.getString(R.string.reply_success).equals(ShadowToast.getTextOfLatestToast()));
        // the fan is told of the reply
        State.User fan = AppTestSupport.server().state.userByMobile("13700003901");
        assertTrue(AppTestSupport.get("/message/user/" + fan.uid + "/list?category=comment").contains("谢谢支持//@拿铁用户"));
    }

    @Test
    public void longPressDeletesAMessage() {
        State.User u = logIn("13700003002");
        MyMessageActivity page = open("dmlife://msgList?category=comment");
        assertTrue(row(page, "欢迎使用拿铁财经").performLongClick());
        tapInSheet(page.getString(R.string.delete));

        AppTestSupport.waitFor(() -> page.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppTestSupport.get("/message/user/" + u.uid + "/list?category=comment").contains("欢迎使用拿铁财经"));
    }

    @Test
    public void tappingAHelperMessageMarksItReadAndOpensItsLink() {
        State.User u = logIn("13700003003");
        MyMessageActivity page = open("dmlife://msgList?category=huanbei");
        row(page, "您的账单将于3天后到期").performClick();

        assertEquals("dmlife://appShell", AppTestSupport.nextStartedActivity().getDataString());
        AppTestSupport.waitFor(() -> page.getString(R.string.mark_viewed_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppTestSupport.get("/message/user/" + u.uid + "/list?category=huanbei").contains("\"status\":\"viewed\""));
    }
}
