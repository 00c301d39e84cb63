/*
 * Handles both buttons of the TztHxSelfPhoto screen. Upload checks that the saved photo exists and
 * then hands off to the activity's returnUploadResult, while retry calls switchCamera. During an
 * upload attempt the retry button is disabled and shows its pressed image. It is enabled again
 * only on the path where the file is missing.
 */
package com.zalravel.kaihu.android.app;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalravel.tzt.android.util.FileUtil;
import com.zalravel.tzt.android.config.ResourceUtils;

import java.io.File;

class PhotoButtonClickListener implements OnClickListener{
	
	final TztHxSelfPhoto activity;
	
	PhotoButtonClickListener(TztHxSelfPhoto photoActivity) {
		activity = photoActivity;
	}

	@Override
	public void onClick(View view) {
		if (view==activity.uploadButton) {
			activity.retryButton.setEnabled(false);
			activity.retryButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "tzttakephotoagain_on"));
			// The photo is read by a path relative to the app files directory. A null result or an
			// empty array counts as missing.
			byte[] bData=FileUtil.readFile(activity.getApplicationContext(), "sjkh/img/photo.jpg");
			if (bData==null||bData.length<=0) {
				// The error text spells out the full absolute path, so the user sees where the
				// file was expected.
				activity.sendMessage(1, 0, "",  activity.getApplicationContext().getFilesDir().getPath() + File.separator + "sjkh/img/photo.jpg" + " 路径下的照片不存在。上传失败！请重拍。");
				activity.retryButton.setEnabled(true);
				activity.retryButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "tzttakephotoagain"));
				return;
			}else {
				// While the upload runs, both buttons are disabled and the label changes before
				// returnUploadResult is called.
				Log.i("TztSywgSelfPhoto", "bData Exist,is Uploading!");
				activity.uploadText.setText("上传中...");
				activity.uploadButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "tztsavephoto_on"));
				activity.uploadButton.setEnabled(false);
				activity.returnUploadResult();
				return;
			}
			
		}else if (view==activity.retryButton) {
			// Retry reopens the camera so another photo can be taken.
			activity.switchCamera();
		}
		
	}

}
