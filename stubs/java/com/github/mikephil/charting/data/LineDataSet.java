// Stand-in for MPAndroidChart's LineDataSet (not served by any registry): entries and how the chart
// draws them (line, fill, circles); value texts, circle holes and highlights are not drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    public int color = Color.rgb(140, 234, 255), circleColor = color, fillColor = color;
    public float lineWidth = 1f, circleRadius = 4f;
    public boolean drawCircles = true, drawFilled;
    public Drawable fillDrawable;
    public FillFormatter fillFormatter;

    public LineDataSet(List<Entry> yVals, String label) {
        this.entries = yVals == null ? new ArrayList<Entry>() : yVals;
    }

    public int getEntryCount() { return entries.size(); }

    public Entry getEntryForIndex(int index) { return entries.get(index); }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries) min = Math.min(min, e.getVal());
        return entries.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) max = Math.max(max, e.getVal());
        return entries.isEmpty() ? 0f : max;
    }

    public void setColor(int color) { this.color = color; }

    public void setCircleColor(int color) { this.circleColor = color; }

    public void setLineWidth(float width) { this.lineWidth = width; }

    public void setCircleRadius(float radius) { this.circleRadius = radius; }

    public void setDrawCircles(boolean enabled) { this.drawCircles = enabled; }

    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }

    public void setFillFormatter(FillFormatter formatter) { this.fillFormatter = formatter; }

    public void setFillDrawable(Drawable drawable) { this.fillDrawable = drawable; }

    public void setFillColor(int color) { this.fillColor = color; this.fillDrawable = null; }

    /**
     * These four setters do nothing in this stub; MPAndroidChart applies them to circle holes,
     * value texts and the highlight colour.
     */
    public void setDrawCircleHole(boolean enabled) { }

    public void setValueTextSize(float size) { }

    public void setDrawValues(boolean enabled) { }

    public void setHighLightColor(int color) { }
}
