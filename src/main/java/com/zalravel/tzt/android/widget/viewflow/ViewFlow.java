/*
 * Lays its children side by side, each the size of this view, and shows one at a time by scrolling
 * to currentScreen times the width. onInterceptTouchEvent takes the gesture from a child once a
 * horizontal move passes the touch slop, or at once while an animation runs. onTouchEvent then
 * drags the scroll position inside the page range. On release it picks a page by fling velocity or
 * by the nearest page and animates there through the Scroller, which computeScroll advances each
 * frame. The FlowIndicator is told whenever currentScreen changes.
 */
package com.zalravel.tzt.android.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * 引导页：adapter的每一项是一屏，横向拖动或快速滑动翻到前后一屏，松手后停在最近的一屏；
 * 翻页时通知FlowIndicator。
 */
public class ViewFlow extends ViewGroup {
	/**
	 * Pixels per second, matching the 1000 ms unit used in computeCurrentVelocity.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private FlowIndicator indicator;
	private int currentScreen = 0;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int maximumVelocity;
	private float lastMotionX;
	private boolean dragging = false;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * 用adapter的全部页面，从第initialPosition屏开始显示。
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		removeAllViews();
		// Every page is built up front with no view to reuse, so all pages stay in memory.
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Before layout the width is 0, so this scrolls to 0; onSizeChanged later moves to the
		// selected page once the width is known.
		setSelection(initialPosition);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	public int getViewsCount() {
		return getChildCount();
	}

	public int getSelectedItemPosition() {
		return currentScreen;
	}

	/** 直接显示第position屏(不滚动) */
	public void setSelection(int position) {
		scroller.forceFinished(true);
		// Clamped to the page range. With no children, min gives -1 and max turns it into 0.
		currentScreen = Math.max(0, Math.min(position, getChildCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
		if (indicator != null)
			indicator.onSwitched(getChildAt(currentScreen), currentScreen);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly this view's size, whatever its own layout parameters
		// say.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit at running offsets; with a width of 480, pages start at 0, 480 and 960.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the same page in view after a resize or rotation.
		scrollTo(currentScreen * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch that lands during an animation is intercepted at once, so the finger can
			// catch the moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance counts, so vertical moves stay with the child.
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop)
				dragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0)
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls toward the next page.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			int maxScroll = (getChildCount() - 1) * getWidth();
			// Clamped to 0..maxScroll, so a drag cannot go past the first or last page.
			scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxScroll)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, which goes to the previous page; the
			// currentScreen checks stop a fling at either end.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				// Nearest page by the half-width rule. With a width of 480, a scrollX of 700 gives
				// 940 / 480 = 1, and 730 gives 970 / 480 = 2. A zero width keeps the current page.
				snapToScreen(getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : currentScreen);
			}
			// Recycled and cleared, so the next gesture obtains a fresh tracker.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	/** 滚动到第whichScreen屏 */
	void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration is 2 ms per pixel, so a full 480 px page takes 960 ms, and a delta of 0
		// finishes at once.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		boolean changed = whichScreen != currentScreen;
		currentScreen = whichScreen;
		invalidate();
		// The indicator is told only when the page actually changes, not when a drag snaps back.
		if (changed && indicator != null)
			indicator.onSwitched(getChildAt(currentScreen), currentScreen);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// computeScrollOffset stays true until the animation ends; each postInvalidate brings
			// another computeScroll call.
			postInvalidate();
		}
	}
}
