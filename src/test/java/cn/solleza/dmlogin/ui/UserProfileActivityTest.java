package cn.solleza.dmlogin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.dmlogin.R;
import cn.solleza.projectfoundation.manager.UserSession;

import com.veltefen.huanbei.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info: the account's avatar, nick, signature, mobile and bound accounts; avatar upload; edits; unbind; log out. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    /**
     * setup() takes the screen through create, start and resume, so the fields are already filled
     * when a test reads them.
     */
    private static UserProfileActivity open() {
        return Robolectric.buildActivity(UserProfileActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndLogsOut() {
        AppTestSupport.logIn("13600004001", "Dan");
        UserProfileActivity profile = open();
        assertEquals("Dan", text(profile, R.id.profile_nick_name));
        // The mobile is masked to its first three and last four digits: 13600004001 shows as
        // 136****4001.
        assertEquals("136****4001", text(profile, R.id.profile_mobile));
        // With no bound account the wechat row shows the bind prompt string in place of a name.
        assertEquals(profile.getString(R.string.profile_bind_account), text(profile, R.id.profile_wechat_name));

        profile.findViewById(R.id.profile_logout).performClick();
        assertEquals("dmlife://login", AppTestSupport.nextStartedActivity().getDataString());
        // Logging out leaves the mobile and the token as empty strings, not null.
        assertEquals("", UserSession.getInstance().getMobile());
        assertEquals("", UserSession.getInstance().getAccessToken());
    }

    @Test
    public void aPickedPhotoBecomesTheAvatar() throws IOException {
        AppTestSupport.logIn("13600004002", "Eve");
        UserProfileActivity profile = open();
        profile.findViewById(R.id.profile_avatar).performClick();
        // The avatar is picked through a started-for-result request, and its intent is needed
        // again to hand the result back.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4});
        }
        // receiveResult matches on the intent the screen started, so the same pick.intent is
        // passed back with the file URI.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String uid = AppTestSupport.server().state.userByMobile("13600004002").uid;
        // The upload runs in the background, so the test polls until the session's avatar URL ends
        // in /static/avatar/<uid>.png.
        AppTestSupport.waitFor(() -> UserSession.getInstance().getAvatar().endsWith("/static/avatar/" + uid + ".png"));
        assertEquals(profile.getString(R.string.upload_avatar_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoundWechatAccountIsShownAndUnbound() {
        // The user and the binding are put on the server before logging in, so the profile finds
        // "FayWx" on its first load.
        AppTestSupport.post("/_admin/user", "{\"mobile\":\"13600004003\",\"password\":\"abc123\",\"nickName\":\"Fay\"}");
        String uid = AppTestSupport.server().state.userByMobile("13600004003").uid;
        // A binding with from "1" is what fills the wechat row checked below.
        AppTestSupport.post("/user/bindAccount", "{\"uid\":\"" + uid + "\",\"from\":\"1\",\"openId\":\"wx-4003\",\"userInfo\":\"FayWx\"}");
        AppTestSupport.logIn("13600004003", "Fay");
        UserProfileActivity profile = open();
        assertEquals("FayWx", text(profile, R.id.profile_wechat_name));

        profile.findViewById(R.id.profile_wechat_frame).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and leaves the shown binding as it was.
        assertTrue(AppTestSupport.dialogText(profile.getString(R.string.profile_cancel)).performClick());
        assertFalse(ask.isShowing());
        assertEquals("FayWx", text(profile, R.id.profile_wechat_name));

        profile.findViewById(R.id.profile_wechat_frame).performClick();
        assertTrue(AppTestSupport.dialogText(profile.getString(R.string.profile_confirm)).performClick());
        // After confirming, the row falls back to the bind prompt and the session's bound list
        // ends up empty.
        AppTestSupport.waitFor(() -> profile.getString(R.string.profile_bind_account).equals(text(profile, R.id.profile_wechat_name)));
        assertTrue(UserSession.getInstance().getBindAccounts().isEmpty());
    }

    @Test
    public void theNicknameAndSignatureEditsAreSavedAndShown() {
        AppTestSupport.logIn("13600004004", "Hal");
        UserProfileActivity profile = open();
        assertEquals(profile.getString(R.string.profile_personal_info), text(profile, R.id.title_text));

        profile.findViewById(R.id.profile_nick_name_frame).performClick();
        // The nickname editor is given no way back to the profile here, yet the profile and the
        // server both change, so the editor saves on its own.
        NickNameEditActivity nick = Robolectric.buildActivity(NickNameEditActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        ((EditText) nick.findViewById(R.id.profile_info_edit)).setText("Hank");
        nick.findViewById(R.id.title_action).performClick();
        AppTestSupport.waitFor(() -> "Hank".equals(text(profile, R.id.profile_nick_name)));
        assertEquals("Hank", AppTestSupport.server().state.userByMobile("13600004004").nickName);

        profile.findViewById(R.id.profile_signature_frame).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        SignatureEditActivity signature = Robolectric.buildActivity(SignatureEditActivity.class, edit.intent).setup().get();
        assertEquals(profile.getString(R.string.profile_signature), text(signature, R.id.title_text));
        ((EditText) signature.findViewById(R.id.profile_info_edit)).setText("sunny days");
        signature.findViewById(R.id.title_action).performClick();
        // A separately built editor's finish does not reach the profile, so its result code and
        // intent are handed over by hand.
        shadowOf(profile).receiveResult(edit.intent, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
        AppTestSupport.waitFor(() -> "sunny days".equals(text(profile, R.id.profile_signature)));
        assertEquals("sunny days", UserSession.getInstance().getSignature());
    }
}
