/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whichever button fired
 * it.
 */
package com.beldevel;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int arg1)
    {
        dialog.dismiss();

    }
}
