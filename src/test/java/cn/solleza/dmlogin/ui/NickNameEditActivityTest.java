package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import cn.solleza.dmlogin.R;
import cn.solleza.projectfoundation.manager.UserSession;

import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Edit nickname (dmlife://modifyNickName?initialText=): saved on the server for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class NickNameEditActivityTest {

    private static NickNameEditActivity open(String link) {
        return Robolectric.buildActivity(NickNameEditActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void theNewNicknameIsSaved() {
        // The session starts with the nickname Gus, which the link then offers as the initial
        // text.
        AppTestSupport.logIn("13600005001", "Gus");
        NickNameEditActivity edit = open("dmlife://modifyNickName?initialText=Gus");
        EditText field = (EditText) edit.findViewById(R.id.profile_info_edit);
        assertEquals("Gus", field.getText().toString());
        // Spaces around the name are trimmed before saving: " Gustav " is stored as "Gustav".
        field.setText(" Gustav ");
        edit.findViewById(R.id.title_action).performClick();

        AppTestSupport.waitFor(edit::isFinishing);
        // The new name is saved on the server and in the local session both.
        assertEquals("Gustav", AppTestSupport.server().state.userByMobile("13600005001").nickName);
        assertEquals("Gustav", UserSession.getInstance().getNickName());
    }

    @Test
    public void aBlankNicknameIsRefused() {
        NickNameEditActivity edit = open("dmlife://modifyNickName?initialText=");
        ((EditText) edit.findViewById(R.id.profile_info_edit)).setText("   ");
        edit.findViewById(R.id.title_action).performClick();
        assertEquals(edit.getString(R.string.login_nick_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
