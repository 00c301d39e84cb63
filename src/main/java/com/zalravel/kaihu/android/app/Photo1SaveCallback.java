/*
 * Turns the camera's JPEG bytes into the photo files that TztHxSelfPhoto1 and its caller read. It
 * reads the image size first, then decodes a downscaled ARGB_8888 bitmap into
 * owner.capturedBitmap. It saves that bitmap and reads the EXIF angle back from the saved file.
 * The rotated copy is kept in owner.bitmapBuffer and is recycled and cleared at the end.
 */
package com.zalravel.kaihu.android.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.util.Log;
import android.widget.Toast;

import com.zalravel.tzt.android.core.AppConfig;

import java.io.IOException;

/**
 * Decodes the shot downscaled and saves it twice, the second time rotated by its EXIF angle and
 * also to the caller's savepath.
 */
class Photo1SaveCallback implements PictureCallback{
	
	final TztHxSelfPhoto1 owner;
	
	 Photo1SaveCallback(TztHxSelfPhoto1 tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	@Override
	public void onPictureTaken(byte[] bytes, Camera camera) {
		if(bytes ==null){
			return;
		}
		//1.获取图像，得到图像的宽高
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		
		// A failed bounds-only decode reports -1 for width or height; such data is dropped without
		// a message.
		if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
			return;
		}

		//2.计算缩小采样的倍数
		int max = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Halves the longer side until it fits AppConfig.bufferSize, doubling the sample each
		// time. With a limit of 1024, 3264 becomes 1632 and then 816, giving sample 4.
		while (max > AppConfig.bufferSize) {
			sample *= 2;
			max /= 2;
		}
		options.inSampleSize = sample;
		// The second decode must return pixels, so the bounds-only flag is turned off before it
		// runs.
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		try {
			// On OutOfMemoryError nothing is saved.
			owner.capturedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			
		} catch (OutOfMemoryError e) {
			Toast.makeText(owner, "保存图片失败", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			Log.e("TztSywgSelfPhoto","saveFile begin");
			//保存图片至 sjkh/img/photo.jpg
			owner.saveBitmap(owner.capturedBitmap, "sjkh/img/photo.jpg");
			
			//获取exif
			int rotateAngle = owner.getExifRotation(owner.getFilesDir() + "/sjkh/img/photo.jpg"); 
			// The angle comes from the file saved just above, so that first save has to happen
			// before this read.
			owner.bitmapBuffer = TztHxSelfPhoto1.rotateBitmap(owner.capturedBitmap, rotateAngle);
			
			//保存图片至 sjkh/img/photo.jpg
			owner.saveBitmap(owner.bitmapBuffer, "sjkh/img/photo.jpg");
			// 开户主页面从savepath读取照片
			if (owner.savePath != null)
				owner.saveBitmapToFile(owner.bitmapBuffer);
			
			// Frees the rotated pixels only after both writes have used them.
			owner.bitmapBuffer.recycle();
			owner.bitmapBuffer=null;
		} catch (IOException e) {
			// An IOException from any save shows the same failure toast as the out-of-memory case.
			Log.e("saveFile", e.getMessage());
			Toast.makeText(owner, "保存图片失败", Toast.LENGTH_LONG).show();
		}
	}

}
