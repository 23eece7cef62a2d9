package cn.solleza.foundation.customview.gestureLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 gesture-password pad. The user draws a path over the cells (numbered 0 to 8 row by row);
 * when the finger lifts, the drawn cells are compared with the adapter's correct gesture and the
 * listener hears whether they matched. After the adapter's number of unmatched tries in a row the
 * listener hears that the boundary was exceeded.
 */
public class GestureLock extends View {
    /** normal drawing */
    public static final int MODE_NORMAL = 0;
    /** the path is being drawn */
    public static final int MODE_DRAWING = 1;
    /** the drawn path is shown as wrong */
    public static final int MODE_ERROR = 2;

    /** Supplies the gesture to compare with and how many wrong tries are allowed. */
    public interface Adapter {
        int[] getCorrectGestures();

        int getUnmatchedBoundary();
    }

    /** Hears each cell joining the path and the outcome of each drawn gesture. */
    public interface OnGestureEventListener {
        void onBlockSelected(int position);

        void onGestureEvent(boolean matched);

        void onUnmatchedExceedBoundary();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<>();
    private Adapter adapter;
    private OnGestureEventListener listener;
    private int mode = MODE_NORMAL;
    private boolean touchable = true;
    /**
     * Wrong tries in a row. A match or a new adapter resets it to 0.
     */
    private int unmatchedCount;

    public GestureLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        unmatchedCount = 0;
    }

    public void setOnGestureEventListener(OnGestureEventListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /** Forgets the drawn path and shows the pad as new. */
    public void clear() {
        selected.clear();
        mode = MODE_NORMAL;
        invalidate();
    }

    /** The cells of the last drawn path, in drawing order. */
    public int[] getSelectedGestures() {
        int[] result = new int[selected.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = selected.get(i);
        }
        return result;
    }

    /** The cell under a point of the view, or -1. */
    int cellAt(float x, float y) {
        // A point counts only inside a circle centred in its cell with a radius of a third of the
        // smaller cell side. In a 300x300 view the cells are 100 and r is 33.3: (120,150) is cell
        // 4, (110,110) is -1.
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
        // Before layout the size is 0, so nothing is hit.
        if (cellW <= 0 || cellH <= 0 || x < 0 || y < 0) {
            return -1;
        }
        int col = (int) (x / cellW), row = (int) (y / cellH);
        // x equal to the width gives column 3, which is outside the grid.
        if (col > 2 || row > 2) {
            return -1;
        }
        float cx = (col + 0.5f) * cellW, cy = (row + 0.5f) * cellH, r = Math.min(cellW, cellH) / 3f;
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r ? row * 3 + col : -1;
    }

    /** Adds a cell to the path being drawn (a cell joins once). */
    public void selectBlock(int position) {
        // Silently drops -1 from cellAt and cells already in the path.
        if (position < 0 || position > 8 || selected.contains(position)) {
            return;
        }
        selected.add(position);
        mode = MODE_DRAWING;
        if (listener != null) {
            listener.onBlockSelected(position);
        }
        invalidate();
    }

    /** Ends the path being drawn and tells the listener whether it matched the correct gesture. */
    public void finishGesture() {
        // A lift without any cell touched is not a try.
        if (selected.isEmpty()) {
            return;
        }
        // With no adapter the correct gesture is empty, and a non-empty path never matches it.
        int[] correct = adapter == null ? new int[0] : adapter.getCorrectGestures();
        // Order counts: 0,1,2 does not match 2,1,0.
        boolean matched = Arrays.equals(getSelectedGestures(), correct);
        mode = matched ? MODE_NORMAL : MODE_ERROR;
        invalidate();
        if (listener != null) {
            listener.onGestureEvent(matched);
        }
        if (matched) {
            unmatchedCount = 0;
        } else if (adapter != null && adapter.getUnmatchedBoundary() > 0
                && ++unmatchedCount >= adapter.getUnmatchedBoundary() && listener != null) {
            listener.onUnmatchedExceedBoundary();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes touches on while locked.
        if (!touchable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press starts a new path.
                selected.clear();
                selectBlock(cellAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                selectBlock(cellAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
                finishGesture();
                return true;
            default:
                // A cancel leaves the path as drawn without judging it.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f, r = Math.min(cellW, cellH) / 3f;
        int active = mode == MODE_ERROR ? Color.RED : Color.rgb(0x33, 0x99, 0xff);
        // A sixth of the radius, also used for the joining lines.
        paint.setStrokeWidth(r / 6);
        for (int i = 0; i < 9; i++) {
            paint.setStyle(selected.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected.contains(i) ? active : Color.GRAY);
            // Cell i sits in column i % 3 and row i / 3; e.g. 5 is column 2, row 1.
            canvas.drawCircle((i % 3 + 0.5f) * cellW, (i / 3 + 0.5f) * cellH, r, paint);
        }
        paint.setColor(active);
        // Consecutive cells are joined in drawing order.
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1), b = selected.get(i);
            canvas.drawLine((a % 3 + 0.5f) * cellW, (a / 3 + 0.5f) * cellH, (b % 3 + 0.5f) * cellW, (b / 3 + 0.5f) * cellH, paint);
        }
    }
}
