package cn.solleza.foundation.customview;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView with clickable spans that takes a touch only when it lands on a span, so a tap
 * elsewhere still reaches the row (list item click and long click).
 */
public class NoConsumeTouchTextView extends TextView {
    /** True while the current touch hit a span. */
    boolean linkHit;

    public NoConsumeTouchTextView(Context context) {
        super(context);
    }

    public NoConsumeTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoConsumeTouchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset on every event. TouchLinkMovementMethod sets it during super.onTouchEvent when the
        // touch lands on a span.
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        // Returning false for touches off a span lets the parent row take the click and long
        // click. Without TouchLinkMovementMethod to set linkHit, every touch is passed on.
        return linkHit && handled;
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }

    /** Clicks the span under a touch and reports it to the view; other touches pass through. */
    public static class TouchLinkMovementMethod extends LinkMovementMethod {
        /**
         * One shared instance, created on first use; it keeps no per-view state.
         */
        private static TouchLinkMovementMethod instance;

        public static TouchLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new TouchLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Turns the touch into text coordinates: subtract padding, add scroll. E.g. x 50
                // with left padding 10 and scrollX 0 gives 40.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                if (layout == null) {
                    return false;
                }
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                // DOWN on a span is claimed too, so the matching UP comes back here. The click
                // fires only on UP, with the first span at that offset.
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    }
                    if (widget instanceof NoConsumeTouchTextView) {
                        ((NoConsumeTouchTextView) widget).linkHit = true;
                    }
                    return true;
                }
            }
            // Moves, cancels and touches off a span are left unhandled.
            return false;
        }
    }
}
