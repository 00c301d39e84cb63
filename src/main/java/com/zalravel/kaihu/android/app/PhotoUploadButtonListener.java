/*
 * One click handler serves TztHxSelfPhoto1's upload and retry buttons, and the clicked view tells
 * them apart. Upload first locks retry and then reads sjkh/img/photo.jpg from the app files. If
 * the file has data, the upload button goes busy and the result is returned. Otherwise an error
 * message is sent and retry is enabled again.
 */
package com.zalravel.kaihu.android.app;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalravel.tzt.android.util.FileUtil;
import com.zalravel.tzt.android.config.ResourceUtils;

import java.io.File;

class PhotoUploadButtonListener implements OnClickListener {
	final TztHxSelfPhoto1 owner;

	 PhotoUploadButtonListener(TztHxSelfPhoto1 tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	public void onClick(View view) {
		if(view == owner.uploadButton){
			
			// Retry is locked before the file check; only the missing-file branch unlocks it.
			owner.retryButton.setEnabled(false);
			owner.retryButton.setBackgroundResource(ResourceUtils.getDrawableId(owner, "tzttakephotoagain_on"));
			byte []bData = FileUtil.readFile(owner.getApplicationContext(), "sjkh/img/photo.jpg");
			// A null or empty read both count as a missing photo.
			if(bData != null && bData.length>0){
				Log.i("TztSywgSelfPhoto","bData Exist,is Uploading!");
				
				owner.uploadText.setText("上传中...");
				
				owner.uploadButton.setBackgroundResource(ResourceUtils.getDrawableId(owner, "tztsavephoto_on"));
				owner.uploadButton.setEnabled(false);
				// Upload proceeds through returnUploadResult after the buttons are put into the busy
				// state.
				owner.returnUploadResult();
			}else{
				
				// Message type 1 carries the full on-device path so the user can see which file
				// was missing.
				owner.sendMessage(1, 0, "", owner.getApplicationContext().getFilesDir().getPath()+File.separator + "sjkh/img/photo.jpg" + " 路径下的照片不存在。上传失败！请重拍。");
				owner.retryButton.setEnabled(true);
				owner.retryButton.setBackgroundResource(ResourceUtils.getDrawableId(owner, "tzttakephotoagain"));
			}
			
			
		}else if(view == owner.retryButton){
			// Retry reopens the camera.
			owner.switchCamera();
		}
			
		}
}
