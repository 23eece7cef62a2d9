/*
 * ListView that measures its full height over all rows, so it can sit inside a ScrollView that
 * does the scrolling.
 */
package commutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * <p>ClassName : ListView4ScrollView</p>
 */
public class ListView4ScrollView extends ListView {

    public ListView4ScrollView(Context context) {
        super(context);
    }

    public ListView4ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView4ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST bound lets ListView measure every row instead of stopping at the
        // parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
