// Stand-in for MPAndroidChart's MarkerView (not served by any registry): a layout that the chart
// fills for the highlighted entry and draws centred above it.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Fills the views of the layout for the highlighted entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** How far left of the highlighted point the marker's left edge lies (negative to the left). */
    public abstract int getXOffset(float xpos);

    /** How far above the highlighted point the marker's top edge lies (negative upwards). */
    public abstract int getYOffset(float ypos);

    /** Draws the marker at (x, y) moved by its offsets, kept inside the chart's width. */
    public void draw(Canvas canvas, float x, float y, int chartWidth) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.save();
        canvas.translate(Math.max(0, Math.min(x + getXOffset(x), chartWidth - getWidth())), Math.max(0, y + getYOffset(y)));
        draw(canvas);
        canvas.restore();
    }
}
