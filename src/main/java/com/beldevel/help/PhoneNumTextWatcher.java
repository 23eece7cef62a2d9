package com.beldevel.help;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Keeps a phone field in the "138 0013 8000" form while typing and shows its clear button only
 * while the field holds text.
 */
public class PhoneNumTextWatcher implements TextWatcher {
    private final EditText editText;
    private final ImageView clearView;
    /**
     * Set while this watcher replaces the text itself. setText calls afterTextChanged again, and
     * without the flag that nested call would format the text once more.
     */
    private boolean formatting;

    public PhoneNumTextWatcher(EditText editText, ImageView clearView) {
        this.editText = editText;
        this.clearView = clearView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable e) {
        // Updated before the guard, so the clear button also follows the text this watcher sets.
        if (clearView != null) {
            clearView.setVisibility(e.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (formatting) {
            return;
        }
        String text = H4SubStr.subPhoneNum(e.toString());
        if (!text.equals(e.toString())) {
            formatting = true;
            editText.setText(text);
            // After each reformat the cursor goes to the end.
            editText.setSelection(text.length());
            formatting = false;
        }
    }
}
