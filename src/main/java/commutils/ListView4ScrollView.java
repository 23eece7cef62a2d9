package commutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * <p>ClassName : ListView4ScrollView</p>
 */
public class ListView4ScrollView extends ListView {

    public ListView4ScrollView(Context paramContext) {
        super(paramContext);
    }

    public ListView4ScrollView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public ListView4ScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        // The largest AT_MOST height lets the list measure every row, so it shows in full inside a
        // ScrollView instead of collapsing to one row.
        int i = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(paramInt1, i);
    }
}
