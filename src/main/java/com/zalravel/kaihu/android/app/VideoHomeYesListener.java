/*
 * Handles the "yes" answer of the return-home dialog. It returns RESULT_OK with CHECKSTATUS "1"
 * and the url from the tztiniturlhtsc setting, then finishes the recorder activity.
 */
package com.zalravel.kaihu.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalravel.tzt.android.widget.ClickYesListener;

class VideoHomeYesListener implements ClickYesListener
{

	final VideoRecordClickListener owner;

	 VideoHomeYesListener(VideoRecordClickListener videoRecordClickListener) {
		super();
		owner = videoRecordClickListener;
	}

	public void onClickYes()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putString("CHECKSTATUS", "1");
		bundle.putString("url", owner.owner.ajaxRecord.getConfig("tztiniturlhtsc", 1));
		
		intent.putExtras(bundle);
		// The result is set before finish so that the calling activity receives it.
		owner.owner.setResult(Activity.RESULT_OK, intent);
		owner.owner.finish();
	}

}
