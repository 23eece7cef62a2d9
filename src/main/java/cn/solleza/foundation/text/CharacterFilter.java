package cn.solleza.foundation.text;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets only the given characters into a text field; others are dropped as they are typed. */
public class CharacterFilter implements InputFilter {
    private final String accepted;

    /**
     * accepted is a set of characters, not a pattern.
     */
    public CharacterFilter(String accepted) {
        this.accepted = accepted;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            // Each character is checked on its own: with "0123456789", a pasted "1a2" becomes
            // "12".
            if (accepted.indexOf(source.charAt(i)) >= 0) {
                kept.append(source.charAt(i));
            }
        }
        // null keeps the source as it is
        return kept.length() == end - start ? null : kept;
    }
}
