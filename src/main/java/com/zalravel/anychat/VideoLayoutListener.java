/*
 * Resizes both video views once, on the first global layout pass, from the remote view's measured
 * size. The SDK's bVideoAreaLoaded flag blocks later passes.
 */
package com.zalravel.anychat;

import android.view.ViewTreeObserver;

class VideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final TztAnyChatSDK outer;

	VideoLayoutListener(TztAnyChatSDK tztAnyChatSDK) {
		outer = tztAnyChatSDK;
	}

	@Override
	public void onGlobalLayout() {
		if (!outer.bVideoAreaLoaded) {
			outer.adjuestVideoSize(outer.getUserVideoView().getWidth(), outer.getUserVideoView().getHeight());
			outer.bVideoAreaLoaded = true;
		}
	}
}
