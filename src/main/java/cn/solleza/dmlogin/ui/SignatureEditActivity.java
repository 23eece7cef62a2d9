/*
 * Lets the user edit a short text, prefilled from the launching URI's initialText parameter and
 * capped at 20 characters, with the keyboard raised shortly after the screen opens. The save
 * action hands the trimmed text back in the signature extra and closes the screen.
 */
package cn.solleza.dmlogin.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.projectfoundation.ui.BaseActivity;

import org.apache.commons.lang3.StringUtils;

public class SignatureEditActivity extends BaseActivity {
  EditText signatureEdit;
  LoadingDialog progressDialog;
  /**
   * Stays null when the screen is opened without a URI or without the parameter.
   */
  private String initialText = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentViewWithTitle(R.layout.activity_user_profile_edit, R.layout.title_common_with_text_action, "");
    Uri uri = getIntent().getData();
    if (uri != null) {
      initialText = uri.getQueryParameter("initialText");
    }
    initViews();
  }

  private void initViews() {
    signatureEdit = (EditText) findViewById(R.id.profile_info_edit);
    TextView title = (TextView) findViewById(R.id.title_text);
    title.setText(R.string.profile_signature);
    findViewById(R.id.title_action).setOnClickListener(saveClickListener);
    findViewById(R.id.title_back).setOnClickListener(backClickListener);

    signatureEdit.setHint(R.string.profile_signature);
    if (!StringUtils.isEmpty(initialText)) {
      signatureEdit.setText(initialText);
      // Puts the cursor at the end of the prefilled text.
      signatureEdit.setSelection(initialText.length());
    }

    // Set after the prefill, so it limits later edits but does not shorten a longer initialText
    // already in the field.
    InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(20);
    signatureEdit.setFilters(new InputFilter[] {lengthFilter
    });

    signatureEdit.requestFocusFromTouch();
    // The keyboard is requested 100 ms after the focus request rather than at once.
    signatureEdit.postDelayed(new Runnable() {
      @Override
      public void run() {
        InputMethodManager inputManager =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(signatureEdit, 0);
      }
    }, 100L);
  }

  private View.OnClickListener saveClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Trimmed, so a text of only spaces comes back as an empty string.
      String name = signatureEdit.getText().toString().trim();
      Intent intent = new Intent();
      intent.putExtra("signature", name);
      // The result code is RESULT_CANCELED, so the caller must read the extra whatever the code.
      setResult(RESULT_CANCELED, intent);
      finish();
    }
  };
}
