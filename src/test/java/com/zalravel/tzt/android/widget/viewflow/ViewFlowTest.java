/*
 * Lays out a three-page guide at 480x800 with dots attached, then drives it with synthetic swipes
 * and checks the page and dot after each.
 */
package com.zalravel.tzt.android.widget.viewflow;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-start guide: a drag stops on the nearest page, a fling turns one page, the ends hold; the dots follow. */
@RunWith(RobolectricTestRunner.class)
public class ViewFlowTest {
	@Test
	public void dragAndFlingTurnPagesWithinTheGuide() {
		Context app = RuntimeEnvironment.getApplication();
		ViewFlow flow = new ViewFlow(app);
		flow.setAdapter(new ViewFlowAdapter(app, new int[] { 1, 2, 3 }, new Rect(0, 0, 480, 800), false, 0, 0, ""), 0);
		FlowIndicator dots = new FlowIndicator(app, 1f);
		flow.setFlowIndicator(dots);
		flow.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		flow.layout(0, 0, 480, 800);
		assertEquals(3, flow.getViewsCount());

		// A slow 300-pixel leftward drag, more than half the 480 width, settles on page 1.
		swipe(flow, 400, 100, 1000);
		assertEquals(1, flow.getSelectedItemPosition());
		assertEquals(1, dots.getCurrentPosition());
		// A slow 100-pixel drag, under half the width, springs back to page 1.
		swipe(flow, 300, 200, 1000);
		assertEquals(1, flow.getSelectedItemPosition());
		// A 50-pixel drag in 20 ms counts as a fling and turns to page 2.
		swipe(flow, 300, 250, 20);
		assertEquals(2, flow.getSelectedItemPosition());
		// A fling past the last page holds at 2.
		swipe(flow, 400, 0, 20);
		assertEquals(2, flow.getSelectedItemPosition());
		// A rightward fling turns back one page.
		swipe(flow, 100, 200, 20);
		assertEquals(1, flow.getSelectedItemPosition());
		assertEquals(1, dots.getCurrentPosition());
	}

	/**
	 * Sends down at fromX, four evenly spaced moves at times millis*i/4 (20 gives 5, 10, 15, 20),
	 * and up at toX, all at y 400.
	 */
	private static void swipe(View view, float fromX, float toX, long millis) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(0, millis * i / 4, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, toX, 400, 0));
	}
}
