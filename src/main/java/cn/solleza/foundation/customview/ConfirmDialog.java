package cn.solleza.foundation.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's confirm dialog: a message and a confirm button, built in code. Style {@link #ONE_BUTTON}
 * (1) shows the confirm button alone; the default style adds a cancel button that closes it.
 */
public class ConfirmDialog extends Dialog {
    public static final int TWO_BUTTONS = 0;
    public static final int ONE_BUTTON = 1;
    private final TextView messageView;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private final TextView titleView;
    private final LinearLayout customFrame;

    public ConfirmDialog(Context context) {
        this(context, TWO_BUTTONS);
    }

    public ConfirmDialog(Context context, int style) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        customFrame = new LinearLayout(context);
        customFrame.setOrientation(LinearLayout.VERTICAL);
        root.addView(customFrame);
        messageView = new TextView(context);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.DKGRAY);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = newButton(context, pad);
        negativeButton.setText(android.R.string.cancel);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        negativeButton.setVisibility(style == ONE_BUTTON ? View.GONE : View.VISIBLE);
        positiveButton = newButton(context, pad);
        positiveButton.setText(android.R.string.ok);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView newButton(Context context, int pad) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad / 2, pad, pad);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public ConfirmDialog setMessage(int resId) {
        messageView.setText(resId);
        return this;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog setMessageColor(int color) {
        messageView.setTextColor(color);
        return this;
    }

    /** The confirm button's text and action, run after the dialog closes. */
    public ConfirmDialog setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(closing(listener));
        return this;
    }

    private View.OnClickListener closing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        };
    }

    /** The title over the message (hidden until set). */
    public ConfirmDialog setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitleText(int resId) {
        return setTitleText(getContext().getText(resId));
    }

    public ConfirmDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /** The cancel button's text and action, run after the dialog closes (the two-button style). */
    public ConfirmDialog setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(closing(listener));
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    /** A view shown between the title and the message. */
    public ConfirmDialog setCustomView(View view) {
        customFrame.removeAllViews();
        customFrame.addView(view);
        return this;
    }

    /** The colour of the buttons' text. */
    public ConfirmDialog setButtonTextColor(int color) {
        positiveButton.setTextColor(color);
        negativeButton.setTextColor(color);
        return this;
    }
}
