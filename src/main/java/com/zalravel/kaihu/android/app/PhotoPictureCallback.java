/*
 * Sizing and decoding follow the same steps as the TztHxSelfPhoto1 save callback. Here, though,
 * the rotation angle is picked from the device model and not from the EXIF value, and the file is
 * written only once, already rotated.
 */
package com.zalravel.kaihu.android.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.zalravel.tzt.android.core.AppConfig;

import java.io.IOException;

/**
 * Camera JPEG callback: decodes the shot downscaled, rotates it and writes it to
 * sjkh/img/photo.jpg for the owner and to the caller's savepath.
 */
class PhotoPictureCallback implements PictureCallback{
	
	/**
	 * Holds Build.MODEL from the latest shot; its only use is choosing the rotation angle.
	 */
	private String model;
	final TztHxSelfPhoto owner;

	 PhotoPictureCallback(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	
	public void onPictureTaken(byte[] bytes, Camera camera) {
		if(bytes ==null){
			return;
		}
		//1.获取图像，得到图像的宽高
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		
		// A failed bounds-only decode leaves width or height at -1, and the shot is then dropped
		// without telling the user.
		if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
			return;
		}

		//2.计算缩小采样的倍数
		int max = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Example: a longer side of 2592 against a limit of 1024 becomes 1296 and then 648, so the
		// image is decoded at 1/4 size.
		while (max > AppConfig.bufferSize) {
			sample *= 2;
			max /= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		// The result lands in owner.capturedBitmap, which the rotation below reads.
		try {
			// On OutOfMemoryError nothing is saved.
			owner.capturedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		} catch (OutOfMemoryError e) {
			Toast.makeText(owner, "保存图片失败", Toast.LENGTH_LONG).show();
			return;
		}
		
		try {
			Log.e("TztSywgSelfPhoto","saveFile begin");
			owner.getExifRotation(owner.getFilesDir() + "/sjkh/img/photo.jpg");
			
			model = Build.MODEL;
			// Models U9180 and M040 are turned 90 degrees; every other model, for example one
			// reporting "M050", is turned 270.
			if(model.equals("U9180") || model.equals("M040"))
				owner.bitmapBuffer = TztHxSelfPhoto.rotateBitmap(owner.capturedBitmap, 90);
			else
				owner.bitmapBuffer = TztHxSelfPhoto.rotateBitmap(owner.capturedBitmap, 270);
				
			owner.saveBitmap(owner.bitmapBuffer, "sjkh/img/photo.jpg");
			// 开户主页面从savepath读取照片
			if (owner.savePath != null)
				owner.saveBitmapToFile(owner.bitmapBuffer);
			// Recycled only after both writes, because saveBitmapToFile reads the same bitmap.
			owner.bitmapBuffer.recycle();
			owner.bitmapBuffer = null;
		} catch (IOException e) {
			// An IOException from either write shows the same failure toast as the out-of-memory
			// case.
			Log.e("saveFile", e.getMessage());
			Toast.makeText(owner, "保存图片失败", Toast.LENGTH_LONG).show();
		}
	}

}
