package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.LinearLayout;

/** Shows or hides the collapsed (redeemed) products of a category. */
class CollapseClickListener implements View.OnClickListener {
    private final MyAssetsActivity activity;
    private final View collapsedView;
    private final int translatePixel;
    private final View collapsedTitle;

    CollapseClickListener(MyAssetsActivity activity, View collapsedView, int translatePixel, View collapsedTitle) {
        this.activity = activity;
        this.collapsedView = collapsedView;
        this.translatePixel = translatePixel;
        this.collapsedTitle = collapsedTitle;
    }

    @Override
    public void onClick(View v) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) collapsedView.getLayoutParams();
        if (collapsedView.getVisibility() == View.VISIBLE) {
            collapsedView.setVisibility(View.GONE);
            // A negative bottom margin equal to the view's height pulls the following views up by
            // that much, so a 240 px block gets -240.
            params.bottomMargin = -collapsedView.getHeight();
            collapsedTitle.setSelected(false);
        } else {
            collapsedView.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
            // The title's selected state follows the visibility, so it shows whether the block is
            // open.
            collapsedTitle.setSelected(true);
        }
        collapsedView.setLayoutParams(params);
    }
}
