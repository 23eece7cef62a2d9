package cn.solleza.dmprofile.ui;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;

/**
 * Counts down the words left in the comment box ({@link #MAX_COMMENT_LENGTH}),
 * red once over the limit, and enables "send" only for 1..limit characters.
 */
public class DynaDetailCommentTextWatcher implements TextWatcher {
    /** The most characters a comment may have. */
    static final int MAX_COMMENT_LENGTH = 140;
    private final DynaDetailActivity activity;

    public DynaDetailCommentTextWatcher(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Goes negative past the limit. Example: 141 characters leave -1, shown in red.
        int left = MAX_COMMENT_LENGTH - s.length();
        activity.commentSpannable = new SpannableStringBuilder(String.valueOf(left));
        activity.commentSpannable.setSpan(left < 0 ? activity.redSpan : activity.blueSpan, 0,
                activity.commentSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.leftWordsText.setText(activity.commentSpannable);
        // Text of only blanks can't be sent, but blanks still count toward the limit. Exactly 140
        // characters leave 0 and can be sent.
        activity.sendText.setEnabled(s.toString().trim().length() > 0 && left >= 0);
    }
}
