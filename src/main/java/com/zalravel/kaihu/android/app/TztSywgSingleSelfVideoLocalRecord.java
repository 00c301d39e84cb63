/*
 * Records a short front-camera selfie video into the app's private files directory, moving through
 * a guide screen, a timed take and a done screen with upload, preview and retry buttons. onCreate
 * reads the customer details from the launching intent, then initViews binds views and listeners
 * and schedules camera setup, and surfaceCreated opens the front camera and starts its preview.
 * startRecording hands the unlocked camera to a MediaRecorder writing video.mp4, and stopRecording
 * stops the recorder, releases the camera and shows the done screen. showReadyState reopens the
 * camera for another try. The camera, the recorder, the recording flags and recordSeconds are
 * shared by these steps and by the helper listener and task objects, each of which is given this
 * activity.
 */
package com.zalravel.kaihu.android.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravel.hxscackh.R;
import com.zalravel.tzt.android.app.BaseActivity;
import com.zalravel.tzt.android.config.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the surface callback so that the camera is opened and released as the preview surface
 * appears and disappears.
 */
public class TztSywgSingleSelfVideoLocalRecord  extends BaseActivity implements SurfaceHolder.Callback  {

	protected final String logTag = "TztSywgSingleSelfVideoLocalRecord";
	
	/**
	 * Set in onCreate from the device model: shared external storage for two models, the app files
	 * directory otherwise; being static, the last created instance decides its value.
	 */
	public static String storageRoot;
	/**
	 * Created in startRecording under the app files directory; the take is always written to the
	 * same video.mp4 there, so each new take replaces the last one.
	 */
	protected File videoDir;
	/**
	 * Only created when external storage is mounted, although its path lies inside the app files
	 * directory.
	 */
	protected File imageDir;
	
	private static final String imageDirPath = Environment
			.getExternalStorageDirectory().getPath() + "/sjkh/img/";

	Toast toast;
	ImageButton uploadButton,previewButton, retryButton;	
	Button returnButton,startVideoBtn,startVideoButton,stopVideoButton,readyButton;
	Camera.Parameters parameters;	
	TextView startVideoText,stopVideoText;
	private TextView titleTextView, resultTextView, readyTitleView,
			readyTimerView, doneTextView;
	TextView declarationView;
	private LinearLayout uploadOrRetryLayout, doneLayout;
	LinearLayout previewLayout,surfaceBackground,resultLayout;
	ImageView surfaceBackgroundImage;
	private ImageView resultImage;
	private View doneBackground;
	View doneBackgroundView;
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;	

	protected TextView timerView;
	protected MediaRecorder mediaRecorder;
	protected Camera camera;
	protected int previewWidth;
	protected int previewHeight;
	protected int recordHours = 0;
	protected int recordMinutes = 0;
	protected int recordSeconds = 0;
	/**
	 * True from startPreview in startCamera until releaseCamera clears it.
	 */
	protected boolean previewing = false;
	/**
	 * True from startRecording until stopRecording or a failed prepare/start.
	 */
	protected boolean recording = false;

	private FrameLayout videoShowLayout;
	private boolean firstLoad = true;

	/**
	 * Chosen in startCamera and used for both the preview size and the recorder's video size; it
	 * stays null until a camera has opened, and startRecording reads its fields on most models.
	 */
	private Camera.Size videoSize = null;
	private boolean useDefaultSize = true;
	private String deviceModel;
	private String deviceManufacturer;

	private Bitmap previewBitmap = null;

	protected boolean flag = false;

	private String cardId;
	private String customerName;
	private String modifyNote;
	private String extraValue;
	private String extraText = "";
	private String returnUrl = "";

	private int lineColor = Color.parseColor("#238ACC");
	/**
	 * Same colour as lineColor with an alpha byte of 0x48, about 28% opaque.
	 */
	private int lineColorAlpha = Color.parseColor("#48238ACC");

	private final int minSeconds = 0;
	/**
	 * stopRecording shows the saved message only when recordSeconds lies in [5, 15]: 4 or 16
	 * seconds still stop the take, but with no message.
	 */
	private final int minRecordSeconds = 5;
	private final int maxRecordSeconds = 15;

	/**
	 * False while a take is running (setRecordingStarted(true)); showReadyState sets it back to
	 * true.
	 */
	private boolean canRecord = true;
	protected boolean inProgress = false;

	/**
	 * One listener instance serves the preview, retry, upload, return and wait-start buttons.
	 */
	private View.OnClickListener buttonClickListener = new VideoRecordClickListener(
			this);

	/**
	 * Created while the activity is constructed, so it posts to the main thread; both the timer
	 * task and the delayed camera setup run there.
	 */
	Handler handler = new Handler();
	/**
	 * First posted one second after recording starts; removed again if the recorder fails to
	 * start.
	 */
	private Runnable timerRunnable =new RecordTimerTask(this);
	/**
	 * Installed by startCamera when useCallback is set; releaseCamera and stopRecording clear it
	 * before the camera goes away.
	 */
	private Camera.PreviewCallback previewCallback = new RecordPreviewCallback(this);

	/**
	 * Looks up every view by resource name through ResourceUtils, wires the listeners, then runs
	 * setupModifyView, which needs all of them bound. Camera setup is scheduled only on the first
	 * call.
	 */
	public void initViews() {

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(ResourceUtils.getLayoutId(this, "tztsywgsingleselfvideolocalrecord"));
		
		previewButton = (ImageButton) findViewById(ResourceUtils.getViewId(this, "tztpreviewBtn"));
		// Stays disabled until stopRecording enables it, so a preview cannot be requested before a
		// take exists.
		previewButton.setEnabled(false);

		doneBackground = findViewById(ResourceUtils.getViewId(this, "donebg"));

		videoShowLayout = (FrameLayout) findViewById(ResourceUtils.getViewId(this, "tztvideoviewshow_layout"));
		videoShowLayout.setVisibility(View.VISIBLE);

		returnButton = (Button) findViewById(ResourceUtils.getViewId(this, "tztvideoview_top_returnback"));
		startVideoBtn = (Button) findViewById(ResourceUtils.getViewId(this, "tztvideoviewwait_startvideo_btn"));
		startVideoBtn.setVisibility(View.INVISIBLE);

		titleTextView = (TextView) findViewById(ResourceUtils.getViewId(this, "tztvideoview_top_titleview"));
		progressBar = (ProgressBar) findViewById(ResourceUtils.getViewId(this, "tztvideoview_progressBar"));

		onAfterInit();

		readyTitleView = (TextView) findViewById(ResourceUtils.getViewId(this, "tztvideoview_ready_titleview"));
		readyTitleView.setTextColor(Color.WHITE);
		readyTitleView.setTextSize(16);

		readyTitleView.setVisibility(View.GONE);
		readyTimerView = (TextView) findViewById(ResourceUtils.getViewId(this, "tzt_arc_hf_redayvideo_timer"));		
		declarationView = (TextView) findViewById(ResourceUtils.getViewId(this, "tztvideoview_declaration_textview"));
		
		declarationView.setVisibility(View.GONE);
		// customerName comes from the intent; if that extra was missing the text contains the word
		// "null".
		declarationView.setText("本人" + customerName + "，自愿在示例机构开户");
		
		doneTextView = (TextView) findViewById(ResourceUtils.getViewId(this, "done_textview"));
		uploadOrRetryLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "tztbottom_uploadorretry"));
		uploadOrRetryLayout.setVisibility(View.GONE);
		retryButton = (ImageButton) findViewById(ResourceUtils.getViewId(this, "tztretryBtn"));
		uploadButton = (ImageButton) findViewById(ResourceUtils.getViewId(this, "tztuploadBtn"));
		
		surfaceBackground = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "surfaceBG"));	
		surfaceBackgroundImage = (ImageView) findViewById(ResourceUtils.getViewId(this, "surfaceBG1"));
		
		readyButton = (Button) findViewById(ResourceUtils.getViewId(this, "ready1"));
		readyButton.setOnClickListener(new RecordGuideClickListener(this));
		
		startVideoButton = (Button) findViewById(ResourceUtils.getViewId(this, "startvideo"));
		startVideoText = (TextView) findViewById(ResourceUtils.getViewId(this, "startvideotext"));
		stopVideoText = (TextView) findViewById(ResourceUtils.getViewId(this, "stopvideotext"));
		startVideoButton.setOnClickListener(new RecordStartClickListener(this));
		stopVideoButton = (Button) findViewById(ResourceUtils.getViewId(this, "stopvideo"));
		stopVideoButton.setOnClickListener(new RecordStopClickListener(this));
		timerView = (TextView) findViewById(ResourceUtils.getViewId(this, "tzt_arc_hf_video_timer"));
		timerView.setText("00:00:00");
		timerView.setVisibility(View.GONE);
		resultLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "haoda"));
		resultTextView = (TextView) findViewById(ResourceUtils.getViewId(this, "shjg"));		
		resultImage = (ImageView) findViewById(ResourceUtils.getViewId(this, "haoda1"));
		doneBackgroundView = findViewById(ResourceUtils.getViewId(this, "donebg1"));
		doneLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "done"));
		previewButton.setOnClickListener(buttonClickListener);
		retryButton.setOnClickListener(buttonClickListener);
		uploadButton.setOnClickListener(buttonClickListener);
		returnButton.setOnClickListener(buttonClickListener);
		startVideoBtn.setOnClickListener(buttonClickListener);

		surfaceView = (SurfaceView) findViewById(ResourceUtils.getViewId(this, "tztvideoview_surface_local"));
		previewLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "tztpreviewFrameLayout"));
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		setupModifyView();
		
		// Guards against scheduling a second camera setup if initViews runs again on this
		// instance.
		if (firstLoad) {
			scheduleCameraInit();
			firstLoad = false;
		}

	}

	/**
	 * Posts through runOnUiThread, so it can be called from any thread.
	 */
	public void showMessage(String text) {
		runOnUiThread(new ToastRunnable(this, text));
	}	

	protected void setButtonsEnabled(boolean enabled) {
		if (enabled) {
			uploadButton.setEnabled(true);
			previewButton.setEnabled(true);
		} else {
			uploadButton.setEnabled(false);
			previewButton.setEnabled(false);
		}
	}

	protected void setRetryEnabled(boolean enabled) {
		if (enabled) {
			retryButton.setEnabled(true);
		} else {
			retryButton.setEnabled(false);
		}
	}

	/**
	 * The receiver from MainActivity is passed as the final result receiver of the ordered
	 * broadcast. onBackPressed then stops any recorder and finishes.
	 */
	protected void returnToMain() {
		Intent intent = new Intent();
		intent.putExtra("name", "loadtztiniturlhtsc");
		sendOrderedBroadcast(intent, null,
				MainActivity.getReceiver(), null, 0, null, null);
		onBackPressed();

	}

	protected void setStopped(boolean isStop) {
		if (isStop) {
			inProgress = false;
		} else {
			inProgress = true;
		}
	}

	protected void setRecordingStarted(boolean started) {
		if (started) {
			this.canRecord = false;
		} else
			this.canRecord = true;
	}

	/**
	 * returnUrl is null, not "", when the intent had no "urltrue" extra, because getStringExtra
	 * returns null and replaces the default. The camera is released before finish.
	 */
	protected void returnResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("url", returnUrl);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		releaseCamera();
		finish();
	}

	/**
	 * Stopping a recorder that never started throws IllegalStateException, and one that has no
	 * data yet a RuntimeException. Either is caught, the recorder is still released, and finish()
	 * runs.
	 */
	@Override
	public void onBackPressed() {
		canRecord = false;
		inProgress = false;
		try {
			if (mediaRecorder != null) {
				mediaRecorder.stop();
				mediaRecorder.release();
				mediaRecorder = null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Only the non-null branch can throw, so mediaRecorder is never null here.
			mediaRecorder.release();
			mediaRecorder = null;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede initViews, because requestWindowFeature has to be called before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		deviceManufacturer = Build.MANUFACTURER;
		deviceModel = Build.MODEL;
		if (deviceModel.equals("MX5") || deviceModel.equals("SCH-I939D")) {
			storageRoot = Environment.getExternalStorageDirectory().getPath();
		} else if (deviceModel.equals("SM-C101")) {
			storageRoot = this.getApplicationContext().getFilesDir().getPath();
		} else {
			storageRoot = this.getApplicationContext().getFilesDir().getPath();
		}
		Intent intent = this.getIntent();
		// Read before initViews, because the declaration text and setupModifyView use customerName
		// and modifyNote.
		cardId = intent.getStringExtra("CardId");
		customerName = intent.getStringExtra("khxm");
		returnUrl = intent.getStringExtra("urltrue");
		extraValue = intent.getStringExtra("val");
		modifyNote = intent.getStringExtra("modifynote");
		initViews();
		canRecord = true;
		inProgress = false;
		previewing = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			imageDir = new File(this.getApplicationContext().getFilesDir()
					.getPath() + "/sjkh/img/");

			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
		}

	}

	/**
	 * Waits 100 ms on the main-thread handler before the layout task runs with this activity.
	 */
	void scheduleCameraInit() {
		handler.postDelayed(new RecordPreviewLayoutTask(this), 100);
	}

	/**
	 * With a modify note, the guide step is skipped and the screen opens straight on the record
	 * button with the note shown; the record button becomes clickable once the note panel is
	 * closed. It runs after every view it uses is bound.
	 */
	private void setupModifyView() {
		 try {
		if (modifyNote != null) {
			declarationView.setVisibility(View.VISIBLE);			
			declarationView.setText("将面部对准线框  点击“录制”按钮");
			readyButton.setVisibility(View.GONE);
			surfaceBackground.setVisibility(View.GONE);
			surfaceBackgroundImage.setVisibility(View.VISIBLE);
			startVideoButton.setVisibility(View.VISIBLE);
			startVideoButton.setBackgroundResource(R.drawable.luzhi);
			startVideoButton.setEnabled(true);
			startVideoButton.setClickable(false);
			startVideoText.setText("录制");
			startVideoText.setVisibility(View.VISIBLE);
			surfaceHolder = surfaceView.getHolder();
			// Opens the camera now; surfaceCreated opens it again later, and each startCamera call
			// first releases the previous camera.
			startCamera(true, true);			
			resultTextView.setText(modifyNote);			
			doneBackgroundView.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.VISIBLE);			
			resultImage.setOnClickListener(new RecordHidePanelClickListener(this));
		}else {			
			resultLayout.setVisibility(View.GONE);
			doneBackgroundView.setVisibility(View.GONE);
		}
	} catch (Exception e) {		
		resultLayout.setVisibility(View.GONE);
		doneBackgroundView.setVisibility(View.GONE);
	}
	}	

	/**
	 * The order matters: the camera is unlocked before MediaRecorder.setCamera, sources are set
	 * before the output format, and encoders and size after it, as the MediaRecorder state machine
	 * requires.
	 */
	public void startRecording() {
		surfaceBackground.setVisibility(View.GONE);
		readyButton.setVisibility(View.GONE);
		doneBackground.setVisibility(View.GONE);
		doneLayout.setVisibility(View.GONE);
		surfaceBackgroundImage.setVisibility(View.VISIBLE);
		timerView.setVisibility(View.VISIBLE);
		startVideoButton.setClickable(false);
		surfaceHolder = surfaceView.getHolder();
		timerView.setText("00:00:00");
		camera.unlock();
		
		declarationView.setText("本人" + customerName + "，自愿在示例机构开户");		
		readyTitleView.setVisibility(View.VISIBLE);
		readyTitleView.setTextSize(20);
		readyTitleView.setTextColor(Color.WHITE);
		readyTitleView.setText("请用普通话大声朗读：");
		recording = true;
		timerView.setText("00:00:00");
		timerView.setVisibility(View.VISIBLE);
		setRecordingStarted(true);
		inProgress = true;
		handler.postDelayed(timerRunnable, 1000);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);
		// A recorder left from an earlier take is reset and reused instead of being recreated.
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
		} else {
			mediaRecorder.reset();
		}
		
		mediaRecorder.setCamera(camera);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER); // 音频
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 视频
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		// These four models keep the recorder's default video size; every other model uses
		// videoSize, so startCamera must already have opened a camera.
		if (deviceModel.equals("MX5") || deviceModel.equals("m2 note")
				|| deviceModel.equals("SCL-AL00") || deviceModel.equals("MI 3")) {

		} else {
			mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
		}
		// 720 × 720 = 518,400 bits per second.
		mediaRecorder.setVideoEncodingBitRate(720 * 720);
		// The hint is stored in the MP4 so players rotate the picture: 90 degrees for two models,
		// 270 for all others.
		if (deviceModel.equals("U9180") || deviceModel.equals("M040")) { // 设置拍摄视频旋转90度
			mediaRecorder.setOrientationHint(90);
		} else {
			mediaRecorder.setOrientationHint(270);
		}
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		videoDir = new File(this.getApplicationContext().getFilesDir().getPath()
				+"/sjkh/img/");
			
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
		// File drops the trailing separator, so the file is <filesDir>/sjkh/img/video.mp4.
		mediaRecorder.setOutputFile(videoDir.getPath() + "/video" 
				+ ".mp4");  // 设置视频文件输出的路径
		Log.e(" 路径-------", videoDir.getPath());
		Log.e(" 路径-------", videoDir.getAbsolutePath());
		// Any exception from prepare or start, not only IOException, leads to the catch block.
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
			showMessage("开始录制");
		} catch (final Exception ex) {
			ex.printStackTrace();
			recording = false;
			Log.w("录制失败------", ex);
			// Nothing is being recorded: the recorder lets go of the camera, the timer stops, and the
			// screen goes back to the guide so the take can be tried again.
			mediaRecorder.release();
			mediaRecorder = null;
			camera.lock();
			handler.removeCallbacks(timerRunnable);
			showMessage("录制失败");
			showReadyState();
		}
	}

	/**
	 * Reopens the camera and returns the screen to the guide, hiding the done and stop widgets.
	 * The timer text ends up empty, and recordSeconds goes back to 0 while recordHours and
	 * recordMinutes are left as they are.
	 */
	final void showReadyState() {		
		surfaceHolder = surfaceView.getHolder();
		startCamera(true, true);
		doneLayout.setVisibility(View.GONE);
		stopVideoButton.setVisibility(View.GONE);
		stopVideoText.setVisibility(View.GONE);
		surfaceBackgroundImage.setVisibility(View.GONE);
		uploadOrRetryLayout.setVisibility(View.GONE);
		surfaceBackground.setVisibility(View.VISIBLE);
		readyButton.setVisibility(View.VISIBLE);
		startVideoButton.setClickable(false);
		timerView.setText("00:00:00");
		setStopped(true);
		timerView.setText("");
		canRecord = true;
		recordSeconds = 0;
	}

	/**
	 * Copies each supported preview size into a new Size built on the current camera, so camera
	 * must be non-null. It returns null for null parameters, otherwise a list that may be empty.
	 */
	private ArrayList<Camera.Size> getPreviewSizes(Camera.Parameters cameraParameters) {

		ArrayList<Camera.Size> previewSizes = null;

		if (cameraParameters != null) {
			previewSizes = new ArrayList<Camera.Size>();
			for (Camera.Size size : cameraParameters.getSupportedPreviewSizes()) {
				previewSizes.add(camera.new Size(size.width, size.height));
			}
		}
		return previewSizes;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The field is not cleared here; surfaceDestroyed may already have released it and set it
		// to null.
		if (camera != null) {
			camera.release();
		}
		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens a fresh camera each time the surface appears, for example when the activity
		// returns to the foreground.
		startCamera(true, true);
	}

	/**
	 * The camera is released when the surface goes away, because preview cannot continue without
	 * it; the field is cleared, so surfaceCreated opens a new one.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Returns the index of the first front-facing camera, or 0 if there is none: with cameras
	 * [back, front] it returns 1, and with only a back camera it returns 0.
	 */
	private int findFrontCameraId() {
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int result = 0;
		cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = i;
				break;
			}

		}
		return result;
	}

	/**
	 * Does nothing when no camera is held. The preview callback is cleared before stopPreview and
	 * release, so no more frames reach it.
	 */
	final void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			previewing = false;
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startCamera(
			boolean restartPreview,
			boolean useCallback) {

		try {
			// The held camera is released first because Camera.open fails while this process still
			// holds it.
			releaseCamera();
			camera = Camera.open(findFrontCameraId());
			findFrontCameraId();
			camera.setPreviewDisplay(surfaceView.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If Camera.open threw, camera is null after releaseCamera and nothing below runs, so
		// there is no preview. If setPreviewDisplay threw, camera is still configured.
		if (camera != null) {
			parameters = camera.getParameters();
			List<Camera.Size> sizeList = getPreviewSizes(parameters);
			Log.i(logTag, "sizeList:" + sizeList);
			if (sizeList != null && !sizeList.isEmpty()) {
				// Takes the last supported preview size; the order of that list depends on the
				// device, so it is not always the largest. 300×400 is used when the list is empty.
				videoSize = sizeList.get(sizeList.size() - 1);
			} else {
				videoSize = camera.new Size(300, 400);
			}
			Log.i(logTag, "videoSize:" + videoSize);
			if (deviceModel.equals("MX5") || deviceModel.equals("m2 note")) {
			} else {
				parameters.setPreviewSize(videoSize.width, videoSize.height);
			}
			parameters.setPreviewFormat(ImageFormat.NV21);

			List<int[]> range = parameters.getSupportedPreviewFpsRange();
			if (range != null) {
				// Picks the first supported range; values are frames per second × 1000, for
				// example [15000, 30000].
				int[] previewFpsRange = range.get(0);
				parameters.setPreviewFpsRange(previewFpsRange[0],
						previewFpsRange[1]);
			}

			camera.setParameters(parameters);
			if (deviceModel.equals("U9180")) {
				camera.setDisplayOrientation(270);
			} else {
				camera.setDisplayOrientation(90);
			}
			if (useCallback) {
				camera.setPreviewCallback(previewCallback);
			}
			previewing = true;
			camera.startPreview();
		}

	}

	/**
	 * Pads a single character: 7 gives "07" and 12 stays "12", while -5 has two characters and
	 * stays "-5".
	 */
	public String twoDigits(int n) {
		String text = String.valueOf(n);
		return (text.length() == 1) ? ("0" + text) : text;
	}

	/**
	 * The recorder is stopped before the camera is released. An exception in any step skips the
	 * rest of the block, but recording is still cleared afterwards.
	 */
	public void stopRecording() {
		try {
			// The invalidate task is posted to the UI thread and may run after the lines below.
			runOnUiThread(new RecordInvalidateTask(this));
			uploadOrRetryLayout.setVisibility(View.VISIBLE);
			doneBackground.setVisibility(View.VISIBLE);
			previewButton.setEnabled(true);
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			stopVideoButton.setVisibility(View.GONE);
			stopVideoText.setVisibility(View.GONE);
			startVideoButton.setVisibility(View.GONE);
			startVideoText.setVisibility(View.GONE);
			surfaceBackgroundImage.setVisibility(View.GONE);
			doneLayout.setVisibility(View.VISIBLE);
			declarationView.setVisibility(View.GONE);
			readyTitleView.setVisibility(View.GONE);
			doneTextView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		recording = false;

		if (recordSeconds >= minRecordSeconds
				&& recordSeconds <= maxRecordSeconds) {
			showMessage("录制完成，已保存！");
		}
	}
	
	/**
	 * The exit path goes through returnToMain, which broadcasts to MainActivity before closing.
	 */
	@Override
	public void confirmExit() {
		returnToMain();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：开户主页面回到首页，再关闭本界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			// Returning true consumes the key, so the framework does not call onBackPressed
			// itself; returnToMain calls it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
