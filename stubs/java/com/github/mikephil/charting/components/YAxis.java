// Stand-in for MPAndroidChart's YAxis (not served by any registry): a value axis whose range is set
// by the app or follows the data.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private Float customMin, customMax;
    private float dataMin, dataMax = 1f, spaceBottom = 10f;
    private int labelCount = 6;
    private YAxisValueFormatter formatter;

    public void setAxisMinValue(float min) { customMin = min; }

    public void setAxisMaxValue(float max) { customMax = max; }

    /** The value set by the app, else the data minimum less spaceBottom percent of the data range. */
    public float getAxisMinValue() { return customMin != null ? customMin : dataMin - (dataMax - dataMin) * spaceBottom / 100f; }

    public float getAxisMaxValue() { return customMax != null ? customMax : dataMax; }

    /** Called by the chart with the range of its data. */
    public void calculate(float dataMin, float dataMax) {
        this.dataMin = dataMin;
        this.dataMax = dataMax;
    }

    public void setSpaceBottom(float percent) { spaceBottom = percent; }

    /** Labels are always spread evenly from the bottom to the top of the axis. */
    public void setLabelCount(int count, boolean force) { labelCount = Math.max(2, count); }

    public int getLabelCount() { return labelCount; }

    public void setValueFormatter(YAxisValueFormatter formatter) { this.formatter = formatter; }

    public String getFormattedLabel(float value) {
        // Without a formatter, labels get two decimals; MPAndroidChart picks the digits from the
        // axis range.
        return formatter != null ? formatter.getFormattedValue(value, this) : String.format("%.2f", value);
    }
}
