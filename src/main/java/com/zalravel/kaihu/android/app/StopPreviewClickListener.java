/*
 * On click, stops the PreviewVideo activity's media player and then finishes the activity.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

class StopPreviewClickListener implements OnClickListener
{
	final PreviewVideo activity;
	
	StopPreviewClickListener(PreviewVideo videomovie) {
		activity = videomovie;
	}

	@Override
	public void onClick(View view) {
		activity.mediaPlayer.stop();
		activity.finish();
        
	}

}
