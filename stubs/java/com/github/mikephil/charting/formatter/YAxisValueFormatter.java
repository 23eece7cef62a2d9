// Stand-in for MPAndroidChart's YAxisValueFormatter (not served by any registry): the text of a
// y-axis label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
