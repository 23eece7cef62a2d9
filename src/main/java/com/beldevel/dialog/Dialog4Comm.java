package com.beldevel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one button. The tag says what the button does: "close" only closes the
 * dialog; any other tag ("repayOrder", "SetDefaultDebitCard": the action succeeded) also closes
 * the screen that showed it.
 */
public class Dialog4Comm extends AlertDialog implements DialogInterface.OnClickListener {
    private final Context context;
    private final String tag;

    public Dialog4Comm(Context context, String msg, String tag) {
        super(context);
        this.context = context;
        this.tag = tag;
        setMessage(msg);
        // Not cancelable, so back or an outside tap cannot skip onClick and its finish().
        setCancelable(false);
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dismiss();
        // A null tag also finishes the screen; with a context that is no Activity only the dialog
        // closes.
        if (!"close".equals(tag) && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
