package cn.solleza.foundation.customview.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page titled with the adapter's page title; tapping a
 * tab shows its page and the current page's tab is highlighted. Titles are read again on
 * {@link #notifyDataSetChanged()}.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = Color.rgb(0x2b, 0x8c, 0xe8);
    private static final int NORMAL_COLOR = Color.DKGRAY;
    private ViewPager viewPager;
    /**
     * Not clamped, and kept across notifyDataSetChanged.
     */
    private int currentItem;

    public TabPageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(Context context, ViewPager viewPager) {
        this.viewPager = viewPager;
        // ViewPager holds one such listener, so this replaces any set earlier.
        viewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        removeAllViews();
        // Without a pager or adapter the tabs are removed and none are shown.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title shows as an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        highlight();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        if (viewPager != null) {
            // The pager then calls onPageSelected, which highlights again to the same result.
            viewPager.setCurrentItem(item);
        }
        highlight();
    }

    private void highlight() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            // The selected state lets a state-list background show it; the text colour is set
            // directly.
            tab.setSelected(i == currentItem);
            ((TextView) tab).setTextColor(i == currentItem ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tabs in step when the page changes by swipe, without setting the pager again.
        currentItem = position;
        highlight();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
