package cn.solleza.projectfoundation.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;

/** "I know" on a web page's explanation dialog: closes the dialog. */
public class ExplainationClickListener implements View.OnClickListener {
    private final CjjWebActivity activity;
    private final ConfirmDialog dialog;

    public ExplainationClickListener(CjjWebActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only dismisses the dialog. The page gets no callback and the activity is left as it is.
        dialog.dismiss();
    }
}
