/*
 * Turns the JPEG from a capture into a saved image and then closes TztSelfPhoto with a result. It
 * first decodes only the image size, picks a power-of-two sample size, and then decodes a smaller
 * RGB_565 bitmap. That bitmap goes to saveBitmapToFile and is recycled. initPending lets only the
 * first callback that brings data get through.
 */
package com.zalravel.tzt.android.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

import com.zalravel.kaihu.android.app.MainActivity;
import com.zalravel.tzt.android.core.AppConfig;

class JpegPictureCallback implements Camera.PictureCallback
{
    final TztSelfPhoto photo;
    JpegPictureCallback(TztSelfPhoto photo)
    {
        this.photo = photo;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        Log.i("SelfPhoto","myJpegCallback:onPictureTaken...isCallBacked="+photo.initPending);
        // Null data, or a callback after the first one, is ignored, so a second capture result
        // cannot save or finish again.
        if (data == null || photo.initPending)
        {
            return;
        }

        // The flag is set before decoding, so even when the size cannot be read, later callbacks
        // are still shut out.
        photo.initPending = true;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        // An outWidth or outHeight of -1 means the header could not be decoded; the method then
        // returns without setting a result or closing the activity.
        if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1)
        {
            return;
        }
        // 每次减半，直到长边不超过限制
        int sampleSize = 1;
        // The sample size doubles each time the long side is halved until it fits. For example, a
        // 3000-pixel side against a limit of 1000 goes to 1500 and then 750, giving inSampleSize
        // 4.
        for (int max = Math.max(opts.outWidth, opts.outHeight); max > AppConfig.bufferSize; max /= 2)
        {
            sampleSize *= 2;
        }
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory
        // the decoded bitmap needs.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        try
        {
            photo.capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        }
        catch (OutOfMemoryError err)
        {

        }
        boolean decoded = photo.capturedBitmap != null;
        if (decoded)
        {
            photo.saveBitmapToFile(photo.capturedBitmap);
            // The bitmap is recycled and the field cleared right after saving, so its pixel memory
            // is freed before the activity closes.
            photo.capturedBitmap.recycle();
            photo.capturedBitmap = null;
        }

        // The result intent carries no extras; the caller only sees RESULT_OK, or RESULT_CANCELED
        // when the photo could not be decoded.
        Intent intentResult = new Intent(photo, MainActivity.class);

        // The result has to be set before onBackPressed closes the activity, or the caller would
        // not receive it.
        photo.setResult(decoded ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intentResult);
        //返回-1成功,0失败
        photo.onBackPressed();
    }
}
