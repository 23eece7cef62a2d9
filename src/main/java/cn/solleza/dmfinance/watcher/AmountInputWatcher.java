package cn.solleza.dmfinance.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps an amount field a valid money amount: digits with at most one point and two decimals. */
public class AmountInputWatcher implements TextWatcher {
    private final EditText editText;

    public AmountInputWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (!text.matches("[0-9.]*")) {
            return; // a shown amount ("1,000.00元"), not one being typed
        }
        String cleaned = text;
        // A leading point gets a zero: ".5" becomes "0.5".
        if (cleaned.startsWith(".")) {
            cleaned = "0" + cleaned;
        }
        int point = cleaned.indexOf('.');
        if (point >= 0) {
            // Points after the first are dropped and at most two decimals are kept: "1.2.345"
            // becomes "1.23".
            String decimals = cleaned.substring(point + 1).replace(".", "");
            cleaned = cleaned.substring(0, point + 1) + (decimals.length() > 2 ? decimals.substring(0, 2) : decimals);
        }
        // Leading zeros go unless the point follows: "007" becomes "7", "00.5" becomes "0.5", and
        // "0" stays.
        while (cleaned.length() > 1 && cleaned.startsWith("0") && cleaned.charAt(1) != '.') {
            cleaned = cleaned.substring(1);
        }
        // Only set when the text changed. setText runs this watcher again, and that second pass
        // finds nothing to change.
        if (!cleaned.equals(text)) {
            editText.setText(cleaned);
            // The caret is put at the end, since setText resets it.
            editText.setSelection(cleaned.length());
        }
    }
}
