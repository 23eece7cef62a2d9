package cn.solleza.dmfinance.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.projectfoundation.data.model.FundPeriod;

import java.util.List;

/** Lets the user pick the yield period the fund list is sorted by. */
class FundPeriodSelectorDialog extends Dialog {
    /**
     * Called with the tapped period after the dialog has closed.
     */
    interface OnPeriodChangedListener {
        void onPeriodChanged(FundPeriod option);
    }

    private final List<FundPeriod> periods;
    private final LinearLayout content;
    private final TextView titleText;
    private final TextView sourceText;
    private OnPeriodChangedListener listener;

    FundPeriodSelectorDialog(Context context, List<FundPeriod> periods, int style) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.periods = periods;
        // 12dp in pixels; for example, density 2.0 gives 24px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(0xffffffff);
        titleText = new TextView(context);
        sourceText = new TextView(context);
        content.addView(titleText);
        content.addView(sourceText);
        setContentView(content);
    }

    /** The selected period's name and where the yields come from. */
    void setTitleInfo(String title, String source) {
        titleText.setText(title);
        sourceText.setText(source);
    }

    /**
     * With no listener, a tap only closes the dialog.
     */
    void setPeriodChangedCallback(OnPeriodChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        // Option rows are added below the title and source rows, in list order.
        for (final FundPeriod period : periods) {
            TextView option = new TextView(getContext());
            option.setText(period.getName());
            option.setPadding(0, pad, 0, pad);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before notifying, so the listener runs with this dialog already
                    // closed.
                    dismiss();
                    if (listener != null) {
                        listener.onPeriodChanged(period);
                    }
                }
            });
            content.addView(option);
        }
        super.show();
    }
}
