// Stand-in for MPAndroidChart's LineDataProvider (not served by any registry): a chart that shows
// line data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();
}
