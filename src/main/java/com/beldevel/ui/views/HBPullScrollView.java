/*
 * Pull-to-refresh scroll view whose inner ScrollView, on API 9 and later, caps vertical overscroll
 * and reports it to OverscrollHelper so the pull-to-refresh container can respond at the content
 * edges. Each constructor also prepares an anti-aliased stroke paint in the primary colour.
 */
package com.beldevel.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.beldevel.R;

public class HBPullScrollView extends PullToRefreshScrollView {
	private Paint paint = new Paint();

	public HBPullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public HBPullScrollView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		initPaint();
	}

	public HBPullScrollView(Context context) {
		super(context);
		initPaint();
	}

	public HBPullScrollView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
		initPaint();
	}

	private void initPaint() {
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.colorPrimary));
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView;
		// overScrollBy exists only from API 9 (GINGERBREAD), so older devices get a plain
		// ScrollView without overscroll reporting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			scrollView = new OverScrollScrollView(context, attrs);
		} else {
			scrollView = new ScrollView(context, attrs);
		}
		// The inner view carries R.id.scrollview whichever class was chosen.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@TargetApi(9)
	final class OverScrollScrollView extends ScrollView {

		public OverScrollScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
				boolean isTouchEvent) {
			// The caller's maxOverScrollY is replaced with 100 pixels, limiting how far content
			// can move past its ends; the horizontal limit passes through unchanged.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, 100, isTouchEvent);

			// Calculate our own OverScroll Y value
			OverscrollHelper.overScrollBy(HBPullScrollView.this, deltaX, scrollX, deltaY, scrollY, scrollRangeY, isTouchEvent);

			// The helper call does not change the result; the framework's value is returned.
			return returnValue;
		}
	}
}
