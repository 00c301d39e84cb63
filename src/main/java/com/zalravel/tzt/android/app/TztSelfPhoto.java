/*
 * Camera capture screen using the old Camera API. onCreate reads the save path and camera type
 * from the intent and registers as the preview surface's callback. Surface creation then opens a
 * camera and a surface change configures it and starts the preview. A daemon timer runs
 * PhotoTimerTask every 5 s from start-up. onMessageReady takes a JPEG picture, and
 * saveBitmapToFile writes a bitmap to savePath. switchCamera toggles between front and back by
 * releasing and reopening. Back and onDestroy cancel the timer and release the camera.
 */
package com.zalravel.tzt.android.app;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalravel.tzt.android.config.ResourceUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TztSelfPhoto extends BaseActivity implements SurfaceHolder.Callback {

	public boolean previewing = false;
	protected SurfaceView previewView = null;
	protected SurfaceHolder previewHolder = null;
	protected ImageButton captureButton = null;
	public Camera camera = null;
	public Bitmap capturedBitmap = null;
	public Bitmap bitmapBuffer = null;
	protected Camera.AutoFocusCallback autoFocusCallback = null;
	/**
	 * 1 asks for the front camera, any other value the back camera; switchCamera toggles it
	 * between 0 and 1.
	 */
	public int cameraType = 0;
	/**
	 * initCamera configures the camera only while this is false, and clears it after starting the
	 * preview.
	 */
	protected boolean initPending = false;
	/**
	 * A daemon timer, so its thread does not keep the process alive.
	 */
	protected Timer timer = new Timer(true);

	public String savePath;
	protected TimerTask autoFocusTask;
	private String isEnd;
	private String cardNumber;
	protected LinearLayout loadingLayout;

	Camera.ShutterCallback shutterCallback = new ShutterCallback(this);

	Camera.PictureCallback rawPictureCallback = new RawPictureCallback(this);

	Camera.PictureCallback jpegCallback = new JpegPictureCallback(this);
	protected ImageView switchCameraButton;

	/**
	 * Returns the first front-facing camera index, or -1 if there is none.
	 */
	private int findFrontCameraId() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first back-facing index; if cameras exist but none faces back it returns 0, and
	 * with no cameras it returns -1.
	 */
	private int findBackCameraId() {
		int ret = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				ret = i;
				return ret;
			}
		}
		if (cameraCount <= 0) {
			ret = -1;
		}
		return ret;
	}

	/**
	 * The mirror branch is chosen by cameraType, not by the id passed in. Example, back camera:
	 * sensor orientation 90 at rotation 0 gives (90-0+360)%360 = 90. Example, front camera:
	 * orientation 270 at rotation 0 gives 270, then (360-270)%360 = 90. initCamera passes
	 * cameraType as the id, while openCamera passes the opened index.
	 */
	protected void setCameraDisplayOrientation(int cameraId) {
		if (Camera.getNumberOfCameras() <= 1) {
			cameraId = 0;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		int degrees = 0;
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		Camera.getCameraInfo(cameraId, info);
		int result;
		if (cameraType == 1) {
			// front camera preview is mirrored
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	@Override
	public void onMessageReady(int messageId, ShotRequest request) {
		// Any message id triggers a capture; no raw callback is passed, and the JPEG data goes to
		// jpegCallback.
		camera.takePicture(shutterCallback, null, jpegCallback);
	}

	/**
	 * The folder is savePath up to and including the last '/'. For example "/sdcard/a/b.jpg" steps
	 * lastIndex to 1, 8, then 10, giving "/sdcard/a/".
	 */
	public void saveBitmapToFile(Bitmap bitmap) {
		int lastIndex = 0;
		String folderPath = savePath;
		while (folderPath.indexOf("/", lastIndex) >= 0) {
			lastIndex = folderPath.indexOf("/", lastIndex) + 1;
		}
		folderPath = this.savePath.substring(0, lastIndex);
		File folderFile = new File(folderPath);
		// mkdirs also creates any missing parent folders.
		if (!folderFile.exists())
			folderFile.mkdirs();
		try (FileOutputStream fos = new FileOutputStream(this.savePath)) {
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// The extension match ignores case: names ending in "jpg" or "jpeg" get JPEG, all
			// others PNG, both at quality 100.
			if (savePath.toLowerCase().endsWith("jpg") || savePath.toLowerCase().endsWith("jpeg"))
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			else
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			Log.i("SelfPhoto", "saveJpeg：存储完毕！");
		} catch (IOException e) {
			Log.i("SelfPhoto", "saveJpeg:存储失败！");
			e.printStackTrace();
		}
	}

	/**
	 * Turns 0 into 1 and 1 into 0. The current camera is released via surfaceDestroyed, which
	 * ignores its holder argument and clears previewing, so initCamera does not stop a released
	 * camera.
	 */
	public void switchCamera() {
		cameraType++;
		cameraType %= 2;
		surfaceDestroyed(null);
		openCamera();
		initCamera();
	}

	@Override
	public void showErrorMessage(String msg, int code) {
		// Ignores msg and code and posts message -1 to messageHandler.
		messageHandler.sendMessage(Message.obtain(messageHandler, -1));
	}

	public void initCamera() {
		if (previewing) {
			camera.stopPreview();
		}

		if (camera != null && !initPending) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);
			List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
			List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
			boolean changeSize = false;
			// Takes the first supported picture size whose width is 512 to 640. If none fits, it
			// takes the middle entry of the list, e.g. index 3 of 7.
			for (int i = 0; i < sizeList.size(); i++) {
				Camera.Size cameraSize = sizeList.get(i);
				if (cameraSize.width >= 512 && cameraSize.width <= 640) {
					parameters.setPictureSize(cameraSize.width, cameraSize.height);
					changeSize = true;
					break;
				} else
					Log.i("SelfPhoto", "initCamera:摄像头支持的pictureSizes: width = " + cameraSize.width + "height = " + cameraSize.height);
			}
			if (!changeSize) {
				Camera.Size cameraSize = sizeList.get(sizeList.size() / 2);
				parameters.setPictureSize(cameraSize.width, cameraSize.height);
			}
			camera.setDisplayOrientation(90);
			setCameraDisplayOrientation(cameraType);
			camera.setParameters(parameters);
			camera.startPreview();
			// Autofocus is requested after startPreview, since the Camera API needs a running
			// preview for it.
			camera.autoFocus(autoFocusCallback);
			previewing = true;
			initPending = false;

		}
	}

	public void autoFocus() {
		// Exceptions from autoFocus, e.g. when no preview is running, are logged instead of
		// propagating to the timer or click caller.
		try {
			if (camera != null)
				camera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("1", "AutoFocus失败----------");
		}
	}

	public void openCamera() {
		// Uses the front camera only when cameraType is 1 and one exists; otherwise it falls back
		// to the back-camera search.
		int cameraIndex = -1;
		if (cameraType == 1)
			cameraIndex = findFrontCameraId();
		if (cameraIndex == -1)
			cameraIndex = findBackCameraId();
		if (cameraIndex != -1) {
			try {
				camera = Camera.open(cameraIndex);
				camera.setPreviewDisplay(previewHolder);
				Log.i("SelfPhoto", "SurfaceHolder.Callback: surfaceCreated!");
			} catch (IOException e) {
				// If attaching the preview surface fails, the camera is released so no opened
				// camera is left behind.
				if (camera != null) {
					camera.release();
					camera = null;
				}
				e.printStackTrace();
				Log.e("CammeraIndex", cameraIndex + "");
			}
			// Skipped after a failed open, when camera is null.
			if (camera != null)
				setCameraDisplayOrientation(cameraIndex);
		}
	}

	public void onBackPressed() {
		// Fields are nulled after cancelling, so onDestroy skips a second cancel.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		autoFocusTask = null;

		super.onBackPressed();
		this.finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "tztselfphoto"));
		isEnd = getIntent().getStringExtra("isend");
		cardNumber = getIntent().getStringExtra("card");
		savePath = getIntent().getStringExtra("savepath");
		String cameraTypeExtra = getIntent().getStringExtra("cameratype");
		if (cameraTypeExtra != null && cameraTypeExtra.length() > 0) {
			// For example "1" opens the front camera first.
			cameraType = ResourceUtils.parseIntOrDefault(cameraTypeExtra);
		}
		previewView = (SurfaceView) findViewById(ResourceUtils.getViewId(this, "tztpreviewSV"));
		if (cameraType == 1) {
			// Clears the preview's background for the front camera.
			previewView.setBackgroundResource(0);
		}
		previewView.setOnClickListener(new AutoFocusClickListener(this));
		previewHolder = previewView.getHolder();
		previewHolder.setFormat(PixelFormat.TRANSLUCENT);
		previewHolder.addCallback(this);
		// Push buffers are required for camera preview on old Android versions; newer versions
		// ignore the setting.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		autoFocusCallback = new AutoFocusCallback(this);

		autoFocusTask = new PhotoTimerTask(this);
		// Delay 0 and period 5000 ms: the task runs at once and then every 5 s until the timer is
		// cancelled.
		timer.schedule(autoFocusTask, 0L, 5000L);

		captureButton = (ImageButton) findViewById(ResourceUtils.getViewId(this, "tztphotoImgBtn"));

		loadingLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "tztonLoadingImage"));

		switchCameraButton = (ImageView) findViewById(ResourceUtils.getViewId(this, "tztswitchvideo"));
		switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));

		captureButton.setOnClickListener(new CaptureClickListener(this));
		captureButton.setOnTouchListener(new TouchEffectListener(this));

	}

	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		autoFocusTask = null;
		// The camera is released only if one is still open; surfaceDestroyed may already have
		// released it and set the field to null.
		if (camera != null)
			camera.release();
		super.onDestroy();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		Log.i("SelfPhoto", "SurfaceHolder.Callback:surfaceChanged!");

		// Each size or format change runs initCamera again, which stops and restarts the preview.
		initCamera();
	}

	public void surfaceCreated(SurfaceHolder holder) {

		// Opens the camera and attaches it to this holder; configuration waits for surfaceChanged.
		openCamera();

	}

	public void surfaceDestroyed(SurfaceHolder holder) {

		Log.i("SelfPhoto", "SurfaceHolder.Callback：Surface Destroyed");
		if (camera != null) {
			// Errors while stopping are ignored so that the camera is always released and the
			// field cleared.
			try {
				camera.stopPreview();
				previewing = false;
				camera.setPreviewCallback(null);
			} catch (Exception e) {

			}
			camera.release();
			camera = null;
			capturedBitmap = null;
			System.gc();
		}
	}
}
