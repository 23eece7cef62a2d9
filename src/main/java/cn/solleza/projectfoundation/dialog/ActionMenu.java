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
 * A three-item action sheet at the bottom of the screen for one row of a list: the caller labels
 * the items (getItemView) and sets their actions; it keeps the row's position.
 */
public class ActionMenu extends Dialog {
    /**
     * There are always three items, and an index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final TextView[] items = new TextView[3];
    /**
     * The position is only stored for the caller and, unlike in OptionMenu, is never put on the
     * item views.
     */
    private int position;

    public ActionMenu(Context context) {
        super(context);
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 14 dp in pixels, truncated; for example, density 2.0 gives 28 px and density 1.5
        // gives 21 px.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.length; i++) {
            items[i] = new TextView(context);
            items[i].setGravity(Gravity.CENTER);
            items[i].setPadding(pad, pad, pad, pad);
            root.addView(items[i]);
        }
        TextView cancel = new TextView(context);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet and runs no item action.
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        // The window is null-checked before being placed at the bottom.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /** The item at index 0..2. */
    public TextView getItemView(int index) {
        return items[index];
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Nothing here closes the sheet after an item is tapped, so the listener must dismiss it if
     * needed.
     */
    public ActionMenu setOnFirstClickListener(View.OnClickListener listener) {
        items[0].setOnClickListener(listener);
        return this;
    }

    public ActionMenu setOnSecondClickListener(View.OnClickListener listener) {
        items[1].setOnClickListener(listener);
        return this;
    }

    public ActionMenu setOnThirdClickListener(View.OnClickListener listener) {
        items[2].setOnClickListener(listener);
        return this;
    }
}
