/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager from the given
 * context.
 */
package commutils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <p>ClassName : KeyboardUtils</p>
 */
public class KeyboardUtils {
    public static void showKeyboard(EditText ev,Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(ev, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(EditText ev,Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the EditText must be attached to a window.
        imm.hideSoftInputFromWindow(ev.getWindowToken(), 0);
    }
}
