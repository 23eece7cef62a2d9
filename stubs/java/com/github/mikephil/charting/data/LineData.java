// Stand-in for MPAndroidChart's LineData (not served by any registry): x labels and line data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final List<ILineDataSet> dataSets;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public int getXValCount() { return xVals.size(); }

    public List<ILineDataSet> getDataSets() { return dataSets; }

    public ILineDataSet getDataSetByIndex(int i) { return i >= 0 && i < dataSets.size() ? dataSets.get(i) : null; }

    public float getYMin() { return range(true); }

    public float getYMax() { return range(false); }

    private float range(boolean min) {
        Float r = null;
        for (ILineDataSet s : dataSets) {
            if (s.getEntryCount() == 0) continue;
            float v = min ? s.getYMin() : s.getYMax();
            r = r == null ? v : min ? Math.min(r, v) : Math.max(r, v);
        }
        return r == null ? 0f : r;
    }
}
