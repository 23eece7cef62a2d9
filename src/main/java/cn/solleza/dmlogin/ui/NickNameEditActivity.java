/*
 * Shows one text field for editing a nickname, prefilled from the "initialText" query parameter.
 * Input is capped at 20 characters, and the keyboard is raised shortly after layout. The title
 * action and back button use listener objects, and what they do is defined there.
 */
package cn.solleza.dmlogin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.projectfoundation.ui.BaseActivity;

import org.apache.commons.lang3.StringUtils;

public class NickNameEditActivity extends BaseActivity {

    EditText nickNameEdit;

    LoadingDialog progressDialog;
    private String initialText = null;

    private View.OnClickListener titleActionListener = new NickNameTitleActionListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title starts empty and is set to the nickname label in initViews.
        setContentViewWithTitle(R.layout.activity_user_profile_edit, R.layout.title_common_with_text_action, "");
        Uri uri = getIntent().getData();
        if (uri != null) {
            initialText = uri.getQueryParameter("initialText");
        }
        initViews();
    }

    private void initViews() {
        nickNameEdit = (EditText) findViewById(R.id.profile_info_edit);
        findViewById(R.id.title_action).setOnClickListener(titleActionListener);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.profile_nick_name);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        nickNameEdit.setHint(R.string.profile_nick_name);
        if (!StringUtils.isEmpty(initialText)) {
            nickNameEdit.setText(initialText);
            nickNameEdit.setSelection(initialText.length());
        }
        // The filter is set after the initial text is placed, so it limits later edits and does
        // not truncate the prefilled value.
        nickNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        nickNameEdit.requestFocusFromTouch();
        // The 100 ms delay lets the view finish attaching and taking focus before
        // ShowKeyboardRunnable runs.
        nickNameEdit.postDelayed(new ShowKeyboardRunnable(this), 100);
    }
}
