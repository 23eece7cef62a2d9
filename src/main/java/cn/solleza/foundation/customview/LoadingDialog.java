package cn.solleza.foundation.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageText;
    private final ProgressBar progressBar;

    public LoadingDialog(Context context, int messageResId, boolean cancelable) {
        this(context, context.getString(messageResId), cancelable);
    }

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        // This must come before setContentView; the framework refuses window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // 16 dp in pixels, e.g. 32 px at density 2. The same value pads the layout and separates
        // the text from the spinner.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        messageText = new TextView(context);
        messageText.setPadding(padding, 0, 0, 0);
        messageText.setText(message);
        layout.addView(progressBar);
        layout.addView(messageText);
        setContentView(layout);
        setCancelable(cancelable);
        // Even a cancelable dialog is never dismissed by a tap outside; only back cancels it.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setShowProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
