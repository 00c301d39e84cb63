package com.zalravel.kaihu.android.app;

import android.view.ViewTreeObserver;

/**
 * 对方视频区域第一次布局出大小后，将其裁成4:3（如800x480为640x480，480x800为480x360），只调整一次。
 */
class RemoteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final VideoActivity activity;
	boolean sized = false;

	RemoteLayoutListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		int width = activity.remoteView.getWidth();
		int height = activity.remoteView.getHeight();
		// Layout passes before the view has a size are skipped, and sized keeps the 4:3 adjustment
		// to a single run.
		if (sized || width <= 0 || height <= 0)
			return;
		sized = true;
		if (width * 3 > height * 4) {
			width = (int) (4.0 / 3 * height);
		} else {
			// Integer math rounds down: 481 wide gives 360 high.
			height = width * 3 / 4;
		}
		activity.setRemoteSurfaceSize(width, height);
	}
}
