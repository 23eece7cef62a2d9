package cn.solleza.dmfinance.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.solleza.dmfinance.R;

import java.text.DecimalFormat;

/** The marker over the highlighted point of a return curve: the rate with two decimals. */
public class MyMarkerView extends MarkerView {
    private final TextView content;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        content = (TextView) findViewById(R.id.markerContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Two decimals with grouping: 1234.5 shows "1,234.50" and 0.5 shows "0.50". Separators
        // follow the default locale.
        content.setText(new DecimalFormat("###,##0.00").format(e.getVal()));
    }

    @Override
    public int getXOffset(float xpos) {
        // Centers the marker over the point horizontally and sets it above the point. A width of
        // 80 gives -40.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
