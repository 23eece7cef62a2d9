// Stand-in for MPAndroidChart's LineChart (not served by any registry): a View that draws its line
// data sets with Canvas (left value axis with labels and grid, x axis line, lines, fills, circles)
// and the marker view over the highlighted entry. Touch gestures (drag, zoom, tap) are not
// implemented, so their switches keep nothing; clicks work as on any View.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View implements LineDataProvider {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private LineData data;
    private MarkerView markerView;
    private Highlight highlight;
    private float left, top, right, bottom, min, max;
    private int slots;

    public LineChart(Context context) { this(context, null); }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
    }

    public void setData(LineData data) {
        this.data = data;
        if (data != null) {
            axisLeft.calculate(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    public LineData getLineData() { return data; }

    public float getYMin() { return data == null ? 0f : data.getYMin(); }

    public float getYMax() { return data == null ? 0f : data.getYMax(); }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    /**
     * The right axis keeps its settings but is never drawn; MPAndroidChart draws it unless it is
     * disabled.
     */
    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    /** Descriptions are not drawn by this stand-in. */
    public void setDescription(String description) { }

    public void setTouchEnabled(boolean enabled) { }

    public void setDragEnabled(boolean enabled) { }

    public void setScaleEnabled(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    public void setHighlightPerTapEnabled(boolean enabled) { }

    public void setMarkerView(MarkerView markerView) { this.markerView = markerView; }

    public void highlightValue(Highlight highlight) {
        this.highlight = highlight;
        invalidate();
    }

    private float x(Entry e) { return left + (right - left) * e.getXIndex() / (slots - 1); }

    private float y(float v) { return bottom - (v - min) / (max - min) * (bottom - top); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        YAxis ax = axisLeft;
        min = ax.getAxisMinValue();
        max = Math.max(ax.getAxisMaxValue(), min + 1e-6f);
        slots = Math.max(2, data.getXValCount());
        boolean labels = ax.isEnabled() && ax.isDrawLabelsEnabled();
        float labelWidth = labels ? Math.max(paint.measureText(ax.getFormattedLabel(min)), paint.measureText(ax.getFormattedLabel(max))) + 4 * dp : 0;
        left = getPaddingLeft() + labelWidth;
        right = getWidth() - getPaddingRight() - 6 * dp;
        top = getPaddingTop() + 6 * dp;
        bottom = getHeight() - getPaddingBottom() - 6 * dp;
        if (right <= left || bottom <= top) return;
        paint.setStrokeWidth(dp);
        for (int i = 0, n = ax.getLabelCount(); i < n && ax.isEnabled(); i++) {
            float v = min + (max - min) * i / (n - 1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ax.getGridColor());
            if (ax.isDrawGridLinesEnabled()) canvas.drawLine(left, y(v), right, y(v), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ax.getTextColor());
            if (labels) canvas.drawText(ax.getFormattedLabel(v), getPaddingLeft(), y(v) + paint.getTextSize() / 3, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ax.getAxisLineColor());
        if (ax.isEnabled()) canvas.drawLine(left, top, left, bottom, paint);
        paint.setColor(xAxis.getAxisLineColor());
        float xAxisY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom : top;
        // Only the x axis line is drawn, with no x labels or grid, where MPAndroidChart draws both
        // by default.
        if (xAxis.isEnabled()) canvas.drawLine(left, xAxisY, right, xAxisY, paint);
        for (ILineDataSet s : data.getDataSets()) {
            // Data sets that are not LineDataSet are skipped here; MPAndroidChart draws any
            // ILineDataSet.
            if (s instanceof LineDataSet && s.getEntryCount() > 0) drawSet(canvas, (LineDataSet) s);
        }
        ILineDataSet hs = highlight == null ? null : data.getDataSetByIndex(highlight.getDataSetIndex());
        for (int i = 0; markerView != null && hs != null && i < hs.getEntryCount(); i++) {
            Entry e = hs.getEntryForIndex(i);
            if (e.getXIndex() == highlight.getXIndex()) {
                markerView.refreshContent(e, highlight);
                markerView.draw(canvas, x(e), y(e.getVal()), getWidth());
            }
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set) {
        int n = set.getEntryCount();
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) line.moveTo(x(e), y(e.getVal())); else line.lineTo(x(e), y(e.getVal()));
        }
        if (set.drawFilled && n > 1) {
            float fillY = y(set.fillFormatter != null ? set.fillFormatter.getFillLinePosition(set, this) : min);
            Path fill = new Path(line);
            fill.lineTo(x(set.getEntryForIndex(n - 1)), fillY);
            fill.lineTo(x(set.getEntryForIndex(0)), fillY);
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            if (set.fillDrawable != null) {
                set.fillDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                set.fillDrawable.draw(canvas);
            } else {
                canvas.drawColor((set.fillColor & 0x00FFFFFF) | 0x55000000);
            }
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.color);
        paint.setStrokeWidth(set.lineWidth * dp);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.circleColor);
        for (int i = 0; set.drawCircles && i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            canvas.drawCircle(x(e), y(e.getVal()), set.circleRadius * dp, paint);
        }
    }
}
