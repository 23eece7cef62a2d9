/*
 * Draws one line of white text centred in its bounds, optionally bold with a black shadow. The
 * constructor fixes the size at 15sp and measures the intrinsic width and height once, from the
 * text given at construction. updatePaint sets colour, alignment and style on the single Paint,
 * and setBold runs it again.
 */
package com.zaltevio.camerasdk.ui.base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

  private CharSequence text;

  private Paint paint;

  private int textWidth;

  private int textHeight;

  private boolean bold;

  public TextDrawable(Resources resources) {
    this(resources, "");
  }

  public TextDrawable(Resources resources, CharSequence text) {
    this.text = text;
    updatePaint();
    float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
        resources.getDisplayMetrics());
    paint.setTextSize(textSize);
    // Adding 0.5 before truncating rounds the width to the nearest pixel; for example, 37.6
    // becomes 38.
    textWidth = (int) (paint.measureText(this.text, 0, this.text.length()) + 0.5);
    // Passing null makes getFontMetricsInt return the recommended line spacing, which is used as
    // the intrinsic height.
    textHeight = paint.getFontMetricsInt(null);
  }

  private void updatePaint() {
    if (paint == null) {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    paint.setColor(0xffffffff);
    // Centre alignment makes the x given to drawText the middle of the text, which matches
    // b.centerX() in draw.
    paint.setTextAlign(Paint.Align.CENTER);
    if (bold) {
      paint.setTypeface(Typeface.DEFAULT_BOLD);
      paint.setShadowLayer(10, 0, 0, 0xff000000);
    } else {
      paint.setTypeface(Typeface.DEFAULT);
      paint.setShadowLayer(0, 0, 0, 0x00000000);
    }
  }

  /**
   * Only colour, alignment, typeface and shadow are reapplied; updatePaint never touches the text
   * size.
   */
  public void setBold(boolean bold) {
    this.bold = bold;
    updatePaint();
  }

  @Override
  public void draw(Canvas canvas) {
    if (text != null) {
      Rect b = getBounds();
      // The y argument is the baseline, so the text sits with its baseline on the vertical centre,
      // which puts the glyphs mostly above it.
      canvas.drawText(text, 0, text.length(), b.centerX(), b.centerY(), paint);
    }
  }

  @Override
  public int getIntrinsicHeight() {
    return textHeight;
  }

  @Override
  public int getIntrinsicWidth() {
    return textWidth;
  }

  @Override
  public int getOpacity() {
    return paint.getAlpha();
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }
}
