// Stand-in for the SeekArc widget (com.triggertrap.seekarc, not served by any registry): a View that
// keeps a progress of 0..100 and draws it as an arc, clockwise from the top, over a circle track.
package com.triggertrap.seekarc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SeekArc extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG), arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ValueAnimator animator;

    public SeekArc(Context context) { this(context, null); }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * context.getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[] {track, arc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        track.setColor(Color.LTGRAY);
        arc.setColor(Color.rgb(0xE8, 0x4E, 0x40));
        arc.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Animates the progress from {@code from} to {@code to} (percent) over {@code durationMs}. */
    public void a(int from, int to, int durationMs) {
        if (animator != null) animator.cancel();
        from = Math.max(0, Math.min(100, from));
        animator = ValueAnimator.ofInt(from, Math.max(0, Math.min(100, to)));
        animator.setDuration(Math.max(0, durationMs));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        progress = from;
        animator.start();
    }

    /** The progress shown now, 0..100. */
    public int getProgress() { return progress; }

    /**
     * This stub draws no thumb and ignores touches, unlike the library's SeekArc, where dragging
     * the thumb sets the progress.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h) - track.getStrokeWidth();
        if (size <= 0) return;
        float l = getPaddingLeft() + (w - size) / 2, t = getPaddingTop() + (h - size) / 2;
        RectF bounds = new RectF(l, t, l + size, t + size);
        canvas.drawArc(bounds, 0, 360, false, track);
        canvas.drawArc(bounds, -90, 3.6f * progress, false, arc);
    }
}
