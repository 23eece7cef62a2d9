package cn.solleza.projectfoundation.ui;

import android.view.View;

/** Consumes long presses on the web container's page, so no text selection or copy menu opens. */
public class CjjLongClickListener implements View.OnLongClickListener {
    private final CjjWebActivity activity;

    public CjjLongClickListener(CjjWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the press as handled, so the WebView's default long-press handling
        // never runs.
        return true;
    }
}
