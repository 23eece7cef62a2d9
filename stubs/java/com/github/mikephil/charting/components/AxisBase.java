// Stand-in for MPAndroidChart's AxisBase (not served by any registry): the line, grid and labels of an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {
    boolean enabled = true, drawGridLines = true, drawLabels = true;
    int gridColor = Color.GRAY, axisLineColor = Color.GRAY, textColor = Color.BLACK;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean enabled) { this.drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setGridColor(int color) { this.gridColor = color; }

    public int getGridColor() { return gridColor; }

    public void setAxisLineColor(int color) { this.axisLineColor = color; }

    public int getAxisLineColor() { return axisLineColor; }

    public void setTextColor(int color) { this.textColor = color; }

    public int getTextColor() { return textColor; }

    /** Labels are drawn at their values; the offset is not used. */
    public void setYOffset(float yOffset) { }

    /** This stand-in keeps no limit lines. */
    public void setDrawLimitLinesBehindData(boolean enabled) { }

    /** This stand-in keeps no limit lines; nothing to remove. */
    public void removeAllLimitLines() { }
}
