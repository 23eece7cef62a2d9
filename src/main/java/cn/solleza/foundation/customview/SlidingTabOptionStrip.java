package cn.solleza.foundation.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of option tabs that scrolls sideways; the selected option is highlighted and reported to
 * the item click callback.
 */
public class SlidingTabOptionStrip extends HorizontalScrollView {
    public interface ItemClickCallback {
        void onItemClicked(int index);
    }

    private final LinearLayout container;
    private ItemClickCallback callback;
    private boolean allCaps = true;
    /**
     * Colours are ARGB ints.
     */
    private int textColor = 0xff333333;
    private int highlightedTextColor = 0xffdf3a21;
    private float textSize = 15;
    private float highlightedScaleFactor = 1;
    private int tabBackground;
    private Typeface typeface;
    private int typefaceStyle;
    private int indicatorHeight;
    private int dividerColor;
    private int underlineColor;
    /**
     * -1 means nothing is selected, and every tab is then drawn plain.
     */
    private int selected = -1;

    public SlidingTabOptionStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    /**
     * Style setters only affect tabs built by the next setOptions. Colours and scale take effect
     * on the next highlight.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setIndicatorHeight(int height) {
        this.indicatorHeight = height;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
    }

    public void setTabBackground(int resId) {
        this.tabBackground = resId;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** The tabs' text size in pixels. */
    public void setTextSize(int px) {
        // Used as raw pixels, with no sp scaling.
        this.textSize = px;
    }

    public void setHighlightedScaleFactor(float factor) {
        this.highlightedScaleFactor = factor;
    }

    public void setHighlightedTextColor(int color) {
        this.highlightedTextColor = color;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    /** One tab per title. */
    public void setOptions(List<String> titles) {
        // Old tabs are dropped but the selected index is kept, so the same index stays highlighted
        // among the new tabs.
        container.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            // Copied into a final local for the click listener.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setAllCaps(allCaps);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // A null typeface selects the default typeface in the given style.
            tab.setTypeface(typeface, typefaceStyle);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectOption(index);
                }
            });
            container.addView(tab);
        }
        highlight();
    }

    /** Selects the option as if it was tapped. */
    public void selectOption(int index) {
        // The index is not checked. An out-of-range index highlights nothing but still reaches the
        // callback, as does reselecting the current tab.
        selected = index;
        highlight();
        if (callback != null) {
            callback.onItemClicked(index);
        }
    }

    private void highlight() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            tab.setTextColor(i == selected ? highlightedTextColor : textColor);
            // Scaled about the tab's centre without changing layout, so a factor above 1 can
            // overlap neighbouring tabs.
            tab.setScaleX(i == selected ? highlightedScaleFactor : 1);
            tab.setScaleY(i == selected ? highlightedScaleFactor : 1);
        }
    }
}
