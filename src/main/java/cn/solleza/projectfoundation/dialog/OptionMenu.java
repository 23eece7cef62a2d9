package cn.solleza.projectfoundation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-action sheet at the bottom of the screen (e.g. "delete") for one row of a list: it keeps
 * the row's position, hands it to the action as the button's tag and closes when the action or
 * "cancel" is tapped.
 */
public class OptionMenu extends Dialog {
    private final TextView actionButton;
    private int position;
    private View.OnClickListener clickListener;

    public OptionMenu(Context context) {
        super(context);
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 14 dp in pixels, truncated; for example, density 3.0 gives 42 px.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        actionButton = new TextView(context);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setPadding(pad, pad, pad, pad);
        actionButton.setTextColor(Color.RED);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes even when no listener is set. The listener gets the action
                // button, so v.getTag() is the position as an Integer.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        root.addView(actionButton);
        TextView cancel = new TextView(context);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet, and the click listener is not called.
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /** The action's text. */
    @Override
    public void setTitle(int resId) {
        // Only this int overload labels the button. setTitle(CharSequence) still goes to the
        // dialog's own title, which is hidden.
        actionButton.setText(resId);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        // Setting the position only through this keeps the tag equal to it.
        actionButton.setTag(position);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
