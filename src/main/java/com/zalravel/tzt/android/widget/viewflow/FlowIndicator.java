/*
 * Draws one dot for each page of the attached ViewFlow, centred in this view, and fills the dot of
 * the current page. ViewFlow calls onSwitched on each page change. Each redraw reads the page
 * count again, so pages added later are drawn.
 */
package com.zalravel.tzt.android.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 引导页下方的圆点：每屏一个，当前屏为白色，其余为灰色。
 */
public class FlowIndicator extends View {
	private final float radius;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentPosition = 0;

	public FlowIndicator(Context context, float density) {
		super(context);
		// A 3dp radius in pixels; density comes from the caller.
		radius = 3 * density;
		activePaint.setColor(Color.WHITE);
		inactivePaint.setColor(Color.GRAY);
	}

	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		currentPosition = view.getSelectedItemPosition();
		invalidate();
	}

	/** ViewFlow翻到第position屏 */
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no ViewFlow attached the count is 0 and nothing is drawn.
		int count = viewFlow != null ? viewFlow.getViewsCount() : 0;
		float step = radius * 4;
		// Dot centres are four radii apart. For example, with a width of 200, radius 3 and 3
		// pages: step is 12, left is (200 - 24) / 2 = 88, and the centres are at 88, 100 and 112.
		float left = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == currentPosition ? activePaint : inactivePaint);
		}
	}
}
