package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import cn.solleza.dmlogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit signature, opened as the profile screen opens it; it hands the trimmed text back. */
@RunWith(RobolectricTestRunner.class)
public class SignatureEditActivityTest {

    @Test
    public void theTypedSignatureIsHandedBack() {
        // The starting text travels URL-encoded in the data URI's query, so the space in "old
        // words" must survive encoding here and decoding in the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureEditActivity.class)
                .setData(Uri.parse("dmlife://signature?initialText=" + Uri.encode("old words")));
        SignatureEditActivity edit = Robolectric.buildActivity(SignatureEditActivity.class, intent).setup().get();
        EditText field = (EditText) edit.findViewById(R.id.profile_info_edit);
        assertEquals("old words", field.getText().toString());
        // The spaces on both ends show the result is trimmed: "  new words " comes back as "new
        // words" under the "signature" extra.
        field.setText("  new words ");
        edit.findViewById(R.id.title_action).performClick();

        assertTrue(edit.isFinishing());
        assertEquals("new words", shadowOf(edit).getResultIntent().getStringExtra("signature"));
    }
}
