/*
 * One click handler serves the recorder's start, retry, return, upload and preview buttons, and
 * the clicked view decides which runs. Start and retry return to the ready state. Return asks for
 * confirmation, and upload hands back the recording. Preview releases the camera before opening
 * Myvideo.
 */
package com.zalravel.kaihu.android.app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalravel.tzt.android.widget.ConfirmDialog;

class VideoRecordClickListener implements OnClickListener
{
	final TztSywgSingleSelfVideoLocalRecord owner;

	 VideoRecordClickListener(TztSywgSingleSelfVideoLocalRecord tztSywgSingleSelfVideoLocalRecord) {
		super();
		owner = tztSywgSingleSelfVideoLocalRecord;
	}

	public void onClick(View v)
	{
		if (v == owner.startVideoBtn || v == owner.retryButton)
		{
			if (v == owner.retryButton)
			{
				owner.showReadyState();
			}
			owner.showReadyState();
		}
		else if (v == owner.returnButton)
		{
			new ConfirmDialog(owner, 0, "温馨提示", "确定返回到开户首页吗？", 0, new VideoHomeYesListener(
					this), new VideoHomeNoListener(this));
		}
		else if (v == owner.uploadButton)
		{
			// Upload first marks the recorder as stopped and disables the buttons, whatever the
			// recorded length.
			owner.setStopped(true);
			owner.setButtonsEnabled(false);
			owner.setRetryEnabled(false);
			// From 5 to 14 seconds recording is still running and has to be stopped first. At 15,
			// RecordTimerTask has already stopped it. Below 5 seconds no result is returned.
			if (owner.recordSeconds >= 5 && owner.recordSeconds < 15)
			{
				owner.stopRecording();
				owner.returnResult();
			}
			else if (owner.recordSeconds == 15)
			{
				owner.returnResult();
			}
		}
		else if (v == owner.previewButton)
		{
			// The camera is released before Myvideo starts.
			owner.releaseCamera();
			Intent intent = new Intent(owner,Myvideo.class);
			owner.startActivity(intent);
		}
	}

}
