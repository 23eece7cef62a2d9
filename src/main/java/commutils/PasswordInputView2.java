/*
 * EditText that paints its own box: a rounded border, a white inner fill, dividers splitting it
 * into passwordLength cells, and one filled dot per entered character. onDraw never calls super,
 * so the typed characters themselves are not drawn. Style values come from PasswordInputView
 * attributes with resource defaults. Each setter stores its value, updates the matching Paint
 * where one exists, and redraws, while onTextChanged keeps textLength current for onDraw.
 */
package commutils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import com.beldevel.R;

public class PasswordInputView2 extends EditText {
    private final int lineStart = 1;
    private final int lineEnd = 1;
    /**
     * Character count from onTextChanged; onDraw paints this many dots.
     */
    private int textLength;
    private int borderColor;
    private float borderWidth;
    private float borderRadius;
    /**
     * Number of cells; onDraw divides by it, so it must be above zero.
     */
    private int passwordLength;
    private int passwordColor;
    /**
     * Serves as both the dot radius in onDraw and the dot paint's stroke width.
     */
    private float passwordWidth;
    private float passwordRadius;
    private Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();

        // Resource defaults are read first so any attribute missing from the XML falls back to
        // them.
        int default_ev_border_color = res.getColor(R.color.default_ev_border_color);
        float default_ev_border_width = res.getDimension(R.dimen.default_ev_border_width);
        float default_ev_border_radius = res.getDimension(R.dimen.default_ev_border_radius);
        int default_ev_password_length = res.getInteger(R.integer.default_ev_password_length);
        int default_ev_password_color = res.getColor(R.color.default_ev_password_color);
        float default_ev_password_width = res.getDimension(R.dimen.default_ev_password_width);
        float default_ev_password_radius = res.getDimension(R.dimen.default_ev_password_radius);
        TypedArray typedAttr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);

        try {
            // The indices must match each attribute's position in the PasswordInputView styleable
            // array; reordering that array would mix these values up.
            borderColor = typedAttr.getColor(1, default_ev_border_color);
            borderWidth = typedAttr.getDimension(0, default_ev_border_width);
            borderRadius = typedAttr.getDimension(2, default_ev_border_radius);
            passwordLength = typedAttr.getInt(3, default_ev_password_length);
            passwordColor = typedAttr.getColor(5, default_ev_password_color);
            passwordWidth = typedAttr.getDimension(4, default_ev_password_width);
            passwordRadius = typedAttr.getDimension(6, default_ev_password_radius);
        } finally {
            // In finally so the TypedArray is returned even if a read throws.
            typedAttr.recycle();
        }

        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        passwordPaint.setStrokeWidth(passwordWidth);
        // FILL makes drawCircle paint solid dots.
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getPasswordColor() {
        return passwordColor;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public float getPasswordRadius() {
        return passwordRadius;
    }

    public float getPasswordWidth() {
        return passwordWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        RectF rect = new RectF(0F, 0F, width, height);
        borderPaint.setColor(borderColor);
        // borderPaint keeps the default FILL style, so the white rect, painted one pixel inside
        // the border-coloured one, leaves a one-pixel outline.
        canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);
        RectF rectF = new RectF(rect.left + 1, rect.top + 1, rect.right - 1, rect.bottom - 1);
        borderPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(rectF, borderRadius, borderRadius, borderPaint);
        borderPaint.setColor(borderColor);
        // Divider lines are one pixel wide whatever borderWidth is.
        borderPaint.setStrokeWidth(1);
        for (int i = 1; i < passwordLength; i++) {
            // Integer division puts dividers on whole pixels: width 600 with length 6 gives x =
            // 100, 200, 300, 400, 500.
            float x = width * i / passwordLength;
            canvas.drawLine(x, 0, x, height, borderPaint);
        }

        // Both use integer division before conversion: height 101 gives y = 50, and width 600 with
        // length 6 gives cx = 50.
        float y = height / 2;
        float cx = width / passwordLength / 2;
        for (int i = 0; i < textLength; i++) {
            // Dot i sits at the centre of cell i; with width 600 and length 6 the dots fall at 50,
            // 150, 250 and onward.
            float x = width * i / passwordLength + cx;
            canvas.drawCircle(x, y, passwordWidth, passwordPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        textLength = text.toString().length();
        // Redraws so the dot count follows each edit.
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * Read only while drawing, so no Paint needs updating.
     */
    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setPasswordColor(int passwordColor) {
        this.passwordColor = passwordColor;
        passwordPaint.setColor(passwordColor);
        invalidate();
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        invalidate();
    }

    public void setPasswordRadius(float passwordRadius) {
        this.passwordRadius = passwordRadius;
        invalidate();
    }

    public void setPasswordWidth(float passwordWidth) {
        this.passwordWidth = passwordWidth;
        passwordPaint.setStrokeWidth(passwordWidth);
        invalidate();
    }
}
