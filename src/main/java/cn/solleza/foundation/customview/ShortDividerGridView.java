package cn.solleza.foundation.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grid as tall as its rows ({@link BaseGridView}) with short divider lines between its cells:
 * each line stops a fifth of the cell short of both ends.
 */
public class ShortDividerGridView extends BaseGridView {
    private final Paint paint = new Paint();

    public ShortDividerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        // One dp, never thinner than 1 px.
        paint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children so they lie on top.
        super.dispatchDraw(canvas);
        // getNumColumns can be 0 or negative before layout or with auto-fit; this keeps the modulo
        // from dividing by zero.
        int columns = getNumColumns() > 0 ? getNumColumns() : 1;
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            // A fifth off each end: a 100 px cell gets a 60 px line.
            int insetY = cell.getHeight() / 5;
            int insetX = cell.getWidth() / 5;
            // No vertical line after the last cell of a row.
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop() + insetY, cell.getRight(), cell.getBottom() - insetY, paint);
            }
            // No horizontal line under the last row.
            if (i + columns < getChildCount()) {
                canvas.drawLine(cell.getLeft() + insetX, cell.getBottom(), cell.getRight() - insetX, cell.getBottom(), paint);
            }
        }
    }
}
