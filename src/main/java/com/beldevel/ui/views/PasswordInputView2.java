/*
 * Password entry field drawn as a bordered box split into passwordLength equal cells, with one
 * filled dot per typed character. Colours, sizes and cell count come from the PasswordInputView
 * styleable attributes, falling back to resource defaults. onMeasure forces the height to width /
 * passwordLength so each cell is square. onTextChanged records the text length and asks for a
 * redraw, and onDraw paints border, white interior, splitters and dots from that state. Setters
 * update their field, and the matching paint where one exists, before invalidating.
 */
package com.beldevel.ui.views;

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

public class PasswordInputView2 extends EditText
{
	/**
	 * Pixels of border colour left visible on each side around the white interior.
	 */
	private final int horizontalInset = 1;
	private final int verticalInset = 1;

	private Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Number of typed characters, set in onTextChanged; onDraw draws this many dots.
	 */
	private int filledCount;

	private int borderColor;
	private float borderWidth;
	private float borderRadius;
	/**
	 * Must be positive, since onMeasure and onDraw divide by it.
	 */
	private int passwordLength;
	private int passwordColor;
	private float passwordWidth;
	private float passwordRadius;

	public PasswordInputView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		Resources resources = getResources();

		int defaultBorderColor = resources.getColor(R.color.default_ev_border_color);
		float defaultBorderWidth = resources.getDimension(R.dimen.default_ev_border_width);
		float defaultBorderRadius = resources.getDimension(R.dimen.default_ev_border_radius);
		int defaultPasswordLength = resources.getInteger(R.integer.default_ev_password_length);
		int defaultPasswordColor = resources.getColor(R.color.default_ev_password_color);
		float defaultPasswordWidth = resources.getDimension(R.dimen.default_ev_password_width);
		float defaultPasswordRadius = resources.getDimension(R.dimen.default_ev_password_radius);

		// Any attribute missing from the XML keeps the resource default read above.
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);
		try
		{
			borderColor = ta.getColor(R.styleable.PasswordInputView_borderColor, defaultBorderColor);
			borderWidth = ta.getDimension(R.styleable.PasswordInputView_borderWidth, defaultBorderWidth);
			borderRadius = ta.getDimension(R.styleable.PasswordInputView_borderRadius, defaultBorderRadius);
			passwordLength = ta.getInt(R.styleable.PasswordInputView_passwordLength, defaultPasswordLength);
			passwordColor = ta.getColor(R.styleable.PasswordInputView_passwordColor, defaultPasswordColor);
			passwordWidth = ta.getDimension(R.styleable.PasswordInputView_passwordWidth, defaultPasswordWidth);
			passwordRadius = ta.getDimension(R.styleable.PasswordInputView_passwordRadius, defaultPasswordRadius);
		}
		finally
		{
			// The TypedArray is recycled even if a lookup throws.
			ta.recycle();
		}

		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);

		passwordPaint.setStrokeWidth(passwordWidth);
		passwordPaint.setStyle(Paint.Style.FILL);
		passwordPaint.setColor(passwordColor);
	}


	public int getBorderColor()
	{
		return borderColor;
	}

	public float getBorderRadius()
	{
		return borderRadius;
	}

	public float getBorderWidth()
	{
		return borderWidth;
	}

	public int getPasswordColor()
	{
		return passwordColor;
	}

	public int getPasswordLength()
	{
		return passwordLength;
	}

	public float getPasswordRadius()
	{
		return passwordRadius;
	}

	public float getPasswordWidth()
	{
		return passwordWidth;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = getWidth();
		int height = getHeight();

        // draw the border
        RectF borderRectF = new RectF(0, 0, width, height);
        borderPaint.setColor(borderColor);
        // borderPaint keeps the default fill style, so this fills the whole view with the border
        // colour; the white rectangle below covers all but a 1-pixel edge.
        canvas.drawRoundRect(borderRectF, borderRadius, borderRadius, borderPaint);

        // draw the inner area
        RectF innerRectF = new RectF(
                borderRectF.left + horizontalInset,
                borderRectF.top + verticalInset,
                borderRectF.right - horizontalInset,
                borderRectF.bottom - verticalInset);
        borderPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(innerRectF, borderRadius, borderRadius, borderPaint);

		// draw for the splitter
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(1);
		for (int i = 1; i < passwordLength; i++)
		{
			// Integer division puts splitters on whole pixels: width 600 and length 6 give x at
			// 100, 200, 300, 400 and 500.
			float x = width * i / passwordLength;
			canvas.drawLine(
					x,
					0,
					x,
					height,
					borderPaint);
		}

		// draw for the password
		float y = height / 2;
		// Half a cell centres each dot: with width 600 and length 6 the offset is 50, so dots sit
		// at x 50, 150, 250 and so on, on the vertical middle.
		float passwordOffset = width / passwordLength / 2;
		for (int i = 0; i < filledCount; i++)
		{
			float x = width * i / passwordLength + passwordOffset;
			// The circle radius comes from passwordWidth.
			canvas.drawCircle(
					x,
					y,
					passwordWidth,
					passwordPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		// Keeps the measured width and replaces the height: a 600-pixel width with length 6 gives
		// a 100-pixel height.
		setMeasuredDimension(width, width / passwordLength);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		// The dot count follows the full text length, not the number of characters just inserted.
		filledCount = text.toString().length();
		invalidate();
	}

	public void setBorderColor(int borderColor)
	{
		this.borderColor = borderColor;
		this.borderPaint.setColor(borderColor);
		invalidate();
	}

	/**
	 * Radii are read directly in onDraw, so no paint needs updating.
	 */
	public void setBorderRadius(float borderRadius)
	{
		this.borderRadius = borderRadius;
		invalidate();
	}

	public void setBorderWidth(float borderWidth)
	{
		this.borderWidth = borderWidth;
		this.borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setPasswordColor(int passwordColor)
	{
		this.passwordColor = passwordColor;
		this.passwordPaint.setColor(passwordColor);
		invalidate();
	}

	/**
	 * Only redraws; the height computed in onMeasure stays as it was until another layout pass
	 * runs.
	 */
	public void setPasswordLength(int passwordLength)
	{
		this.passwordLength = passwordLength;
		invalidate();
	}

	public void setPasswordRadius(float passwordRadius)
	{
		this.passwordRadius = passwordRadius;
		invalidate();
	}

	public void setPasswordWidth(float passwordWidth)
	{
		this.passwordWidth = passwordWidth;
		this.passwordPaint.setStrokeWidth(passwordWidth);
		invalidate();
	}
}
