/*
 * ListView4ScrollView that adds an empty PullDownFooterView as a footer in each of its two
 * constructors; onMeasure only delegates, so the expanded measurement of the parent class still
 * applies.
 */
package com.beldevel.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullDownListView extends ListView4ScrollView
{
	public PullDownListView(Context context)
	{
		super(context);

		addFooter(context);
	}

	public PullDownListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		addFooter(context);
	}

	private void addFooter(Context context)
	{
        // A new footer view is created for each list, since a View can have only one parent.
        addFooterView(new PullDownFooterView(context));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Plain View with no custom drawing or sizing.
	 */
	public static class PullDownFooterView extends View
	{
		public PullDownFooterView(Context context)
		{
			super(context);
		}
	}
}
