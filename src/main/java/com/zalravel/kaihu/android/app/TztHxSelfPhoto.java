/*
 * Runs a self-photo capture screen on top of the inherited camera activity. onCreate reads the
 * launch extras and wires the views, and the preview surface is set up only after a task posted
 * with a 100 ms delay. initCamera, also reached from switchCamera, sizes the JPEG picture, starts
 * the preview and replaces any running daemon timer with a new 5 s task; closeAutoFocusTimer,
 * called from surfaceDestroyed and onBackPressed, stops it. Tapping the preview moves the bottom
 * bar to upload/retry through setUploadMode, and onMessageReady starts the actual capture. A
 * non-null modification note opens a result overlay with a mask when the screen is built.
 */
package com.zalravel.kaihu.android.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.tzt.android.app.ShotRequest;
import com.zalravel.tzt.android.app.TouchEffectListener;
import com.zalravel.tzt.android.app.TztSelfPhoto;
import com.zalravel.tzt.android.config.ResourceUtils;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

public class TztHxSelfPhoto extends TztSelfPhoto {
	private String customerName;// 客户姓名
	private String fullName;// 全名
	private String successUrl;// 成功url
	private String failUrl;// 失败url

	ImageButton uploadButton;// 上传按钮
	ImageButton retryButton;// 重试按钮

	private LinearLayout takePhotoLayout;
	private LinearLayout uploadRetryLayout;
	TextView uploadText;// 上传文字

	LinearLayout previewFrame;
	LinearLayout resultLayout;// 校验结果
	private TextView resultText;// 校验结果文本
	private ImageView resultImage; // 校验结果图片
	/**
	 * Null hides the result layout and the mask; any non-null value, even an empty one, is shown
	 * as text over the mask.
	 */
	private String modifyNote; // 修改备注
	View doneBackground; // 备注的面罩背景

	private String getType;
	private String isEnd;
	private String cardId;// 身份证id

	private int requestCode = 8906;
	/**
	 * Relative path placed in the result url by returnUploadResult; inside getExifRotation a
	 * parameter of the same name hides this field.
	 */
	private final String photoPath = "sjkh/img/photo.jpg";
	private String placeholder = "";

	private Button returnButton;

	/**
	 * One instance is attached to both the upload and the retry buttons in initViews.
	 */
	private View.OnClickListener clickListener = new PhotoButtonClickListener(this);

	boolean photoTaken = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "tztsywgselfphoto"));
		// Each extra is read once here; a missing extra leaves its field null.
		cardId = getIntent().getStringExtra("CardId");
		customerName = getIntent().getStringExtra("khxm");
		failUrl = getIntent().getStringExtra("urlfalse");
		successUrl = getIntent().getStringExtra("urltrue");
		fullName = getIntent().getStringExtra("fullname");
		savePath = getIntent().getStringExtra("savepath");
		modifyNote = getIntent().getStringExtra("modifynote");
		getType = getIntent().getStringExtra("gettype");
		isEnd = getIntent().getStringExtra("isend");
		String cameraTypeExtra = getIntent().getStringExtra("cameratype");
		// cameratype is parsed only when present and non-empty, otherwise the inherited cameraType
		// value stays.
		if (cameraTypeExtra != null && cameraTypeExtra.length() > 0) {
			cameraType = ResourceUtils.parseIntOrDefault(cameraTypeExtra);
		}
		initViews();
		autoFocusCallback = null;
		// initCamera later replaces this task with a timer task from the shared tzt package.
		autoFocusTask = new PhotoTimerTask(this);
	}

	private void initViews() {
		previewFrame = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "tztpreviewFrameLayout"));
		// Only posts a task, so the page can show before any preview work, which waits 100 ms on
		// messageHandler.
		startCameraDelayed(); // 延迟执行，加快页面显示

		takePhotoLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "tztbottom_takephoto"));
		// The screen starts in capture mode, capture bar shown and upload/retry bar hidden, the
		// same state setUploadMode(false) restores.
		takePhotoLayout.setVisibility(View.VISIBLE);
		captureButton = (ImageButton) findViewById(ResourceUtils.getViewId(this, "tztphotoImgBtn")); // 照相按钮
		uploadRetryLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "tztbottom_uploadorretry"));
		uploadRetryLayout.setVisibility(View.GONE);
		uploadButton = (ImageButton) findViewById(ResourceUtils.getViewId(this, "tztuploadImgBtn")); // 确定按钮
		uploadText = (TextView) findViewById(ResourceUtils.getViewId(this, "tztuploadText")); // 确定文字
		retryButton = (ImageButton) findViewById(ResourceUtils.getViewId(this, "tztretryImgBtn")); // 重试按钮
		loadingLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "tztonLoadingImage")); // 载入界面
		loadingLayout.setVisibility(View.GONE);
		switchCameraButton = (ImageView) findViewById(ResourceUtils.getViewId(this, "tztswitchvideo")); // 切换摄像头及对焦
		returnButton = (Button) findViewById(ResourceUtils.getViewId(this, "tztvideoview_top_returnback"));
		returnButton.setOnClickListener(new ExitClickListener(this));
		switchCameraButton.setOnClickListener(new PhotoSwitchCameraClickListener(this));
		resultLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "haoda")); // 校验结果的布局
		resultText = (TextView) findViewById(ResourceUtils.getViewId(this, "shjg")); // 校验结果文本显示
		resultImage = (ImageView) findViewById(ResourceUtils.getViewId(this, "haoda1")); // 校验结果图片
		doneBackground = findViewById(ResourceUtils.getViewId(this, "donebg")); //面罩
		// Must come after resultText, resultImage, resultLayout and doneBackground are found,
		// since it uses all four.
		updateResultView();

		uploadButton.setOnClickListener(clickListener);
		uploadButton.setOnTouchListener(new TouchEffectListener(this));
		retryButton.setOnClickListener(clickListener);
		retryButton.setOnTouchListener(new TouchEffectListener(this));
		captureButton.setOnClickListener(new PhotoCaptureButtonListener(this));
		captureButton.setOnTouchListener(new TouchEffectListener(this));
	}

	/**
	 * 延迟初始化预览以加快显示页面速度
	 */
	final void startCameraDelayed() {
		// Nothing here cancels the posted task, so it still runs if the activity finishes within
		// the delay.
		messageHandler.postDelayed(new PhotoPreviewLayoutTask(this), 100);
	}

	/**
	 * 初始化SurfaceView及预览Holder,添加Surface回调
	 */
	final void initSurface() {
		previewView = (SurfaceView) findViewById(ResourceUtils.getViewId(this, "tztpreviewSV"));
		// Camera type 1 removes the view's background drawable.
		if (cameraType == 1) {
			previewView.setBackgroundResource(0);
		}
		previewView.setOnClickListener(new PhotoCaptureClickListener(this));
		previewHolder = previewView.getHolder();
		previewHolder.setFormat(PixelFormat.TRANSLUCENT);
		// Registers this activity for the surface lifecycle callbacks, including the
		// surfaceDestroyed override below.
		previewHolder.addCallback(this);
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 判断是否是修改，并更新结果的显示风格
	 * 
	 */
	private void updateResultView() {
		try {
			if (modifyNote != null) {
				resultText.setText(modifyNote);
				doneBackground.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.VISIBLE);
				resultImage.setOnClickListener(new PhotoHideViewsClickListener(this));
			} else {
				resultLayout.setVisibility(View.GONE);
				doneBackground.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			resultLayout.setVisibility(View.GONE);
			doneBackground.setVisibility(View.GONE);
		}

	}

	/**
	 * 调用相机拍照
	 */
	@Override
	public void onMessageReady(int actionId, ShotRequest shotRequest) {
		// Android invokes these in order shutter, raw data, JPEG data. actionId and shotRequest
		// are not used, and camera must be non-null here.
		camera.takePicture(new PhotoShutterCallback(this), new PhotoTakenCallback(this), new PhotoPictureCallback(this));
	}

	/**
	 * 点击预览区拍照：与拍照按钮相同，预览中才拍，拍后显示上传/重拍
	 */
	public void takePicture() {
		// Only swaps the bottom bar and does not start a capture; without a running preview or an
		// open camera the tap does nothing.
		if (previewing && camera != null) {
			showErrorMessage("", 0);
			setUploadMode(true);
		}
	}

	public void setUploadMode(boolean upload) {
		// Upload mode reapplies both button backgrounds and enables both buttons again, so buttons
		// disabled elsewhere become clickable.
		if (upload) {
			uploadButton.setBackgroundResource(ResourceUtils.getDrawableId(this, "tztsavephoto"));
			uploadButton.setEnabled(true);
			uploadText.setText("上传");
			retryButton.setBackgroundResource(ResourceUtils.getDrawableId(this, "tzttakephotoagain"));
			retryButton.setEnabled(true);
			uploadRetryLayout.setVisibility(View.VISIBLE);
			takePhotoLayout.setVisibility(View.GONE);
		} else {
			// Leaving upload mode only swaps the two bars back and leaves button states as they
			// are.
			uploadRetryLayout.setVisibility(View.GONE);
			takePhotoLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 切换摄像头及预览
	 */
	@Override
	public void switchCamera() {
		setUploadMode(false);
		// The old camera and timer are torn down through surfaceDestroyed, which also clears
		// initPending, before openCamera, so the following initCamera configures the new camera
		// instead of skipping.
		surfaceDestroyed(null);
		openCamera();
		initCamera();
	}

	/**
	 * 初始化摄像头、预览效果及对焦
	 */
	@Override
	public void initCamera() {
		// The preview is stopped before parameters change; previewing itself is not cleared here.
		if (previewing) {
			camera.stopPreview();
		}
		// With no open camera or with initPending set, setup is skipped and only the timer below
		// is restarted.
		if (camera != null && !initPending) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);

			Camera.Parameters sizedParameters = choosePictureSize(parameters);
			// The fixed 90-degree orientation is applied first and the inherited helper runs
			// afterwards with cameraType.
			camera.setDisplayOrientation(90);

			setCameraDisplayOrientation(cameraType);

			camera.setParameters(sizedParameters);
			// If setPreviewDisplay fails, the camera is released and left null, and no preview
			// starts.
			try {
				camera.setPreviewDisplay(previewHolder);
				camera.startPreview();
				previewing = true;
			} catch (IOException exception) {
				exception.printStackTrace();
				camera.release();
				camera = null;
				previewing = false;
			}
			// Cleared on both the success and the failure path.
			initPending = false;
		}
		Log.i("1", "AutoFocusTimerTask run");
		// The previous timer is cancelled and a new daemon timer autofocuses every 5 s, even when
		// the camera is null. closeAutoFocusTimer cancels it.
		closeAutoFocusTimer();
		// true makes the timer thread a daemon, so it does not keep the process alive; delay 0
		// runs the first task at once.
		timer = new Timer(true);
		autoFocusTask = new com.zalravel.tzt.android.app.PhotoTimerTask(this);
		timer.schedule(autoFocusTask, 0L, 5000L);
	}

	@Override
	public void onBackPressed() {
		// The timer is stopped before the inherited back handling tears the screen down.
		closeAutoFocusTimer();
		super.onBackPressed();

		// 发送带参广播
		Intent intent = new Intent();
		intent.putExtra("name", "loadtztiniturlhtsc");
		// Ordered broadcast with no required permission; the receiver from MainActivity gets the
		// result after all other receivers, starting from code 0.
		sendOrderedBroadcast(intent, null, MainActivity.getReceiver(), null, 0, null, null);
		this.finish();
	}

	/**
	 * Can be called repeatedly; with no timer it only logs and clears both fields.
	 */
	protected void closeAutoFocusTimer() {
		Log.i("1", "========closeAutoFocusTimer=======");
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		autoFocusTask = null;
	}

	/**
	 * Maps only the three pure rotation tags to degrees, so ROTATE_90 gives 90. Normal, flipped or
	 * missing tags and any IOException give 0.
	 */
	int getExifRotation(String photoPath) {
		int rotation = 0;
		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(photoPath);
			switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) { // 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}

	protected void returnUploadResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("CHECKSTATUS", "0");
		// With the fixed photoPath this url is /sjkh/takephoto.html?type=3&val=sjkh/img/photo.jpg.
		bundle.putString("url", "/sjkh/takephoto.html?type=" + "3" + "&val=" + photoPath);
		intent.putExtras(bundle);
		// 成功返回
		setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * Picks the first size, in list order, whose width is 512 to 640 inclusive; widths 1920, 1280,
	 * 640, 320 choose 640. If none fits, the middle entry is used, index 2 of four. An empty list
	 * makes get(0) throw. The same Parameters object is changed and returned.
	 */
	Camera.Parameters choosePictureSize(Camera.Parameters parameters) {
		boolean chooseSize = false;
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
		for (int i = 0; i < pictureSizes.size(); i++) {
			Camera.Size cs = pictureSizes.get(i);
			if (cs.width >= 512 && cs.width <= 640) {
				parameters.setPictureSize(cs.width, cs.height);
				Log.i("TztSywgSelfPhoto", "initCamera:摄像头采用的pictureSizes: width = " + cs.width + "height = " + cs.height);
				chooseSize = true;
				break;
			}
			Log.i("TztSywgSelfPhoto", "initCamera:摄像头支持的pictureSizes: width = " + cs.width + "height = " + cs.height);
		}
		if (!chooseSize) {
			Camera.Size cs = pictureSizes.get(pictureSizes.size() / 2);
			parameters.setPictureSize(cs.width, cs.height);
		}
		return parameters;
	}

	/**
	 * Returns a rotated copy and recycles original whenever a new bitmap came back, so callers
	 * must use only the returned bitmap afterwards. When createBitmap runs out of memory, the
	 * original is returned unrotated and not recycled.
	 */
	public static Bitmap rotateBitmap(Bitmap original, int nDegrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(nDegrees);
		Bitmap rotatedBitmap = null;
		try {
			rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// 内存不足时沿用原图
		}
		if (rotatedBitmap == null) {
			rotatedBitmap = original;
		}
		if (original != rotatedBitmap) {
			original.recycle();
		}
		return rotatedBitmap;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("TztSywgSelfPhoto", "surfaceDestroyed");

		// The timer stops before the inherited teardown, and initPending is cleared afterwards so
		// a later initCamera configures the camera again.
		closeAutoFocusTimer();
		super.surfaceDestroyed(holder);
		initPending = false;
	}
}
