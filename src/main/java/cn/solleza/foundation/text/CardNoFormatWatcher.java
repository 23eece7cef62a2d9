package cn.solleza.foundation.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Shows a bank card number in groups of four characters separated by spaces ("6222 0212 3456"). */
public class CardNoFormatWatcher implements TextWatcher {
    private final EditText input;
    private boolean formatting;

    public CardNoFormatWatcher(EditText input) {
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The replace() below fires afterTextChanged again, and this flag keeps that nested call
        // from formatting a second time.
        if (formatting) {
            return;
        }
        String plain = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            // Puts a space before every fourth character after the first: "12345678" becomes "1234
            // 5678".
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(plain.charAt(i));
        }
        // Replaces only when the text differs, so an already grouped text is left alone.
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
            // The cursor goes to the end, even after an edit in the middle.
            input.setSelection(s.length());
        }
    }
}
