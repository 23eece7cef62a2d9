/*
 * Regroups the field's digits as 3, then blocks of 4, joined by the separator, and moves the
 * cursor to the end. The formatting flag flips on every call, so the nested call caused by its own
 * setText is skipped.
 */
package commutils;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class TelTextWatcher implements TextWatcher{
    TelTextWatcher(TelEditText e) {editText=e;}
    
    final TelEditText editText;
    
    @Override
    public void beforeTextChanged(CharSequence s, int st, int before, int cnt) {
    }

    @Override
    public void afterTextChanged(Editable e) {
    }

    @Override
    public void onTextChanged(CharSequence s, int st, int before, int cnt) {
        int start = 3;
        Log.i("tag","onTextChanged()之前");
        if (editText.formatting)
            editText.formatting = false;
        else {
            editText.formatting = true;
            Log.i("tag","onTextChanged()");
            if (editText.formatEnabled) {
                // Strips spaces before regrouping.
                String digits = s.toString().replace(" ", "");
                String text;
                // first group has 3 digits, following groups have 4
                if (3<digits.length())
                    text = digits.substring(0,3)+editText.separator;
                else {
                    // Three or fewer digits are left whole.
                    start = 0;
                    text = "";
                }
                for (; start+4<digits.length(); start += 4)
                    text = text + digits.substring(start, start + 4) + editText.separator;
                text = text + digits.substring(start, digits.length());
                editText.setText(text);
                editText.setSelection(text.length());
            }
        } // if !formatting
    }// onTextChanged

}
