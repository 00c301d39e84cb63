/*
 * Base class for every screen. onCreate gives AppConfig the application context, starts the local
 * HTTP server when AppConfig has none yet, pushes the screen onto ActivityStack and reads the
 * version name once. onDestroy releases the location client and removes the screen from the stack.
 * Dialogs and tips go through sendMessage: it stores a ShotRequest in pendingMessage and then
 * posts only the message code to messageHandler, which reads that field. Photo capture hands a
 * save path to TztSelfPhoto through ActivityStack. Decoded images are downsampled by powers of two
 * and turned upright from their EXIF tag.
 */
package com.zalravel.tzt.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.baidu.location.LocationClient;
import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.widget.ConfirmDialog;
import com.zalravel.tzt.android.widget.title.TitleBarRightListener;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutView;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 所有界面的基类：创建时设置配置的上下文、启动本地web服务器(只启动一次)并把界面压入ActivityStack；
 * 提供标题栏、退出确认、消息对话框、拍照来源选择、图片读写与定位。
 */
public class BaseActivity extends Activity {
	/** 本应用的版本号(versionName)，第一个界面创建时读取 */
	private static String buildVersion = "";

	/**
	 * The shared AppConfig instance; addCommonParams reads its configuration values.
	 */
	public AppConfig ajaxRecord;
	public TztWebView webView;
	public TztTitleBarLayoutView titleBar;
	/**
	 * Read once, in addTitleBar, so a subclass that wants its own right button must assign this
	 * before calling addTitleBar.
	 */
	public TitleBarRightListener titleRightListener = new TitleBarNoOpListener(this);
	/** BaseActivityHandler；发送前须先设置pendingMessage */
	public Handler messageHandler;
	/**
	 * Replaced on every sendMessage call; it holds the request of the most recent call, and the
	 * handler reads it when the posted code arrives.
	 */
	public ShotRequest pendingMessage;
	/** 没有标题栏时显示进度的控件(由子类设置) */
	public ProgressBar progressBar;
	/** 拍照来源选择窗口 */
	public PopupWindow photoPopup;
	/** startLoadingOnce读出的地址，由uiTask在界面线程加载 */
	public String targetUrl;
	public Runnable uiTask = new ReloadWebRunnable(this);
	public int retryCount = 0;
	public String photoType;
	public String userId;
	public LocationClient locationClient;
	public GpsLocationListener locationListener;
	public Vibrator vibrator;
	/**
	 * Per-instance flag, so the once rule in startLoadingOnce applies to each screen separately.
	 */
	private boolean loadingStarted = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AppConfig的构造要用上下文，须在第一次getInstance之前设置
		AppConfig.setContext(getApplicationContext());
		// The server is held by the shared AppConfig, so only a screen that finds it null starts
		// it; later screens reuse the running one.
		ajaxRecord = AppConfig.getInstance();
		if (ajaxRecord.getHttpServer() == null) {
			ajaxRecord.startHttpServer();
		}
		ActivityStack.getInstance().pushActivity(this);
		// Created after the push; sendMessage depends on it, so no message can be sent before
		// onCreate has run.
		messageHandler = new BaseActivityHandler(this);
		// An empty static value means it has not been read yet; if the read fails it stays empty
		// and the next screen tries again.
		if (buildVersion.length() == 0) {
			try {
				buildVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (Exception e) {
				Log.e("BaseActivity", e.toString());
			}
		}
	}

	protected void onDestroy() {
		// Only a screen that called startLocation has a client; the listener and client are
		// released here before the screen leaves the stack.
		if (locationClient != null) {
			locationClient.c(locationListener);
			locationClient.d();
		}
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 本地版本号(localversion) */
	public static String getBuildVersion() {
		return buildVersion;
	}

	/**
	 * 默认标题栏：左边"退出"按钮确认退出，右边按钮不响应。
	 */
	public void addTitleBar(LinearLayout root) {
		titleBar = new BaseTitleBar(this, root.getContext());
		titleBar.applyLeftPreset(11);
		titleBar.init();
		titleBar.setLeftListener(new TitleBarClickListener(this));
		// The current value of titleRightListener is captured now; assigning the field later does
		// not change this bar.
		titleBar.setRightListener(titleRightListener);
		// Index 0 places the title bar above any content already in root.
		root.addView(titleBar, 0);
	}

	/**
	 * 询问是否退出；确定则释放配置、关闭所有界面并结束进程。
	 */
	public void confirmExit() {
		String title = "温馨提示";
		String msg = "确定退出手机开户吗?";
		// AppConfig.enabled chooses the app's ConfirmDialog; otherwise a platform AlertDialog with
		// the same title and text is shown.
		if (AppConfig.enabled) {
			new ConfirmDialog(this, 0, title, msg, 0, new ExitConfirmListener(this), new ExitCancelListener(this));
		} else {
			new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", new ExitDialogListener(this))
					.setNegativeButton("取消", new CancelDialogListener(this)).show();
		}
	}

	/**
	 * 确认对话框，有确定和取消两个按钮；type为消息码，index为请求号。
	 */
	public void showConfirmDialog(int type, int index, String title, String msg) {
		if (AppConfig.enabled) {
			new ConfirmDialog(this, index, title, msg, 0, new NoOpYesListener(this), new NoOpNoListener(this));
		} else {
			new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", new ConfirmNoOpListener(this))
					.setNegativeButton("取消", new DismissDialogListener(this)).show();
		}
	}

	/**
	 * 提示对话框，只有一个按钮。
	 */
	public void showAlertDialog(int type, int index, String title, String msg) {
		if (AppConfig.enabled) {
			// Unlike showConfirmDialog, type is passed to ConfirmDialog here instead of 0.
			new ConfirmDialog(this, index, title, msg, type, new NoOpYesListener(this), new NoCallbackListener(this));
		} else {
			new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setNeutralButton("确定", new NeutralDialogListener(this)).show();
		}
	}

	/** 消息码4：对话框结果，由子类处理 */
	public void onDialogResult(int type, int index, String title, String msg) {
	}

	/** 4以外的消息码，由子类处理 */
	public void onMessageReady(int what, ShotRequest request) {
	}

	/**
	 * 交给messageHandler处理：0标题,1提示框,2确认框,3提示(style 0短,其他长),4对话框结果,其他onMessageReady。
	 */
	public void sendMessage(int what, int style, String title, String msg) {
		// The handler receives only the code what, so the request must be stored first. For
		// example, showTip("Home") stores ShotRequest(this, 0, 0, "Home", "") and posts 0.
		pendingMessage = new ShotRequest(this, what, style, title, msg);
		messageHandler.sendEmptyMessage(what);
	}

	/** 以短提示显示错误信息 */
	public void showErrorMessage(String msg, int code) {
		// A null or empty message shows nothing. code becomes the style of message 3, so a code of
		// 0 gives a short tip and any other code a long one.
		if (msg != null && msg.length() > 0) {
			sendMessage(3, code, "", msg);
		}
	}

	/** 设置标题；空标题取网页的标题 */
	public void showTip(String title) {
		sendMessage(0, 0, title, "");
	}

	/** 没有标题栏时显示进度 */
	public void refreshOnUi() {
		// runOnUiThread lets this be called from any thread, including the loading threads.
		runOnUiThread(new ShowProgressRunnable(this));
	}

	/** 没有标题栏时隐藏进度 */
	public void showLoadingOnUi() {
		runOnUiThread(new HideProgressRunnable(this));
	}

	/** 初始化完成后的处理，由子类实现 */
	public void onAfterInit() {
	}

	/**
	 * 加入每个请求都带的字段：手机号、终端类型、来源和站点信息。
	 */
	public void addCommonParams(TztNetWork.RequestParams params) {
		// A non-empty AppConfig.mobileCode takes precedence over the configured mobilecode value.
		if (AppConfig.mobileCode != null && AppConfig.mobileCode.length() > 0) {
			params.put("MobileCode", AppConfig.mobileCode);
		} else {
			params.put("MobileCode", ajaxRecord.getConfig("mobilecode", 0));
		}
		params.put("MobileType", ajaxRecord.getConfig("mobiletype", 0));
		params.put("cfrom", ajaxRecord.getConfig("tztcfrom", 0));
		params.put("tfrom", ajaxRecord.getConfig("tzttfrom", 0));
		params.put("op_station", AppConfig.stationInfo.getDeviceInfo());
	}

	/** 当前网络类型(ConnectivityManager.TYPE_*)，无网络时为-1 */
	public int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing ConnectivityManager and no active network give -1.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	/**
	 * 显示拍照来源选择：拍照报告选择0，相册报告选择1(onPhotoChoice)。
	 */
	public void showPhotoChoice(int type) {
		// An earlier popup is dismissed first, so at most one is showing.
		if (photoPopup != null) {
			photoPopup.dismiss();
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.rgb(212, 212, 212));
		Button cameraButton = new Button(this);
		cameraButton.setText("拍照");
		cameraButton.setOnClickListener(new NegativeChoiceListener(this, type));
		layout.addView(cameraButton);
		Button albumButton = new Button(this);
		albumButton.setText("从相册选择");
		albumButton.setOnClickListener(new PositiveChoiceListener(this, type));
		layout.addView(albumButton);
		photoPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with focusable true lets a touch outside the window or
		// the back key dismiss it.
		photoPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		photoPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/** 拍照来源的选择(0拍照,1相册)，由子类处理 */
	public void onPhotoChoice(int type, int choice) {
	}

	/**
	 * 打开拍照界面(自拍用前置摄像头)，返回照片的保存路径。
	 */
	public String launchSelfPhoto(int type, String path) {
		// Front camera (type 1) with request code 101; the card photo uses type 0 and 100, so
		// results can be told apart by request code.
		return startPhoto(1, 101);
	}

	/**
	 * 打开证件拍照界面，返回照片的保存路径。
	 */
	public String launchCardPhoto(int type, String path) {
		return startPhoto(0, 100);
	}

	/**
	 * The same path is returned to the caller and sent to TztSelfPhoto as "savepath", so the
	 * caller can decode it later with decodeRotatedBitmap.
	 */
	private String startPhoto(int cameraType, int requestCode) {
		String savePath = getPhotoSavePath();
		HashMap map = new HashMap();
		map.put("savepath", savePath);
		map.put("cameratype", String.valueOf(cameraType));
		ActivityStack.getInstance().startActivityForResult(TztSelfPhoto.class, map, true, requestCode);
		return savePath;
	}

	/** 照片保存路径 */
	public String getPhotoSavePath() {
		// The path is the same on every call, so each new photo overwrites the previous one.
		return getFilesDir().getAbsolutePath() + "/sjkh/img/photo.jpg";
	}

	/** 照片缓存的键：类型_证件 */
	public String buildCacheKey(String t, String card) {
		// For example, buildCacheKey("1", "front") gives "1_front".
		return t + "_" + card;
	}

	/** 从相册选图，结果的请求码为103 */
	public void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, 103);
	}

	/**
	 * 读出照片，长边缩到AppConfig.bufferSize以内，并按EXIF方向转正；读不出时为null。
	 */
	public Bitmap decodeRotatedBitmap(String path, int requestCode) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass reads the width and height without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A file that is missing or is not an image leaves the sizes at -1, and null is returned.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inSampleSize = sampleSize(opts);
		opts.inJustDecodeBounds = false;
		return rotateBitmap(BitmapFactory.decodeFile(path, opts), path);
	}

	/**
	 * 读出相册选中的图片，缩放与转正同decodeRotatedBitmap。
	 */
	public Bitmap decodeSelectedBitmap(Uri uri, int requestCode) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream is = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, opts);
			is.close();
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			opts.inSampleSize = sampleSize(opts);
			opts.inJustDecodeBounds = false;
			is = getContentResolver().openInputStream(uri);
			// The first stream was used up by the bounds pass, so a fresh stream is opened for the
			// pixel decode.
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			// The uri's file path is needed for EXIF; when it cannot be found, the bitmap is
			// returned unrotated.
			return rotateBitmap(bitmap, getPathFromUri(this, uri));
		} catch (IOException e) {
			Log.e("decodeSelectedBitmap", e.toString());
			return null;
		}
	}

	private int sampleSize(BitmapFactory.Options opts) {
		int sampleSize = 1;
		// The sample size doubles while the long side is still above bufferSize. For example, with
		// a bufferSize of 1024 and a 4000 px side: 4000 gives 2, 2000 gives 4, and 1000 stops, so
		// the side decodes to about 1000 px.
		for (int max = Math.max(opts.outWidth, opts.outHeight); max > AppConfig.bufferSize; max /= 2) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	private Bitmap rotateBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return bitmap;
		}
		int degrees = 0;
		try {
			// Only the 90, 180 and 270 tags rotate. Mirrored orientations, a missing tag and an
			// EXIF read failure all leave degrees at 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (IOException e) {
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The source is recycled only when a new bitmap was made, so the returned bitmap is never
		// recycled here.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/** Uri对应的文件路径；file:直接取路径，content:查媒体库，查不到为null */
	public String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// Only the DATA column is requested. Any failure is logged and leaves path null, and
			// the finally block closes the cursor in every case.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			Log.e("getPathFromUri", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/** 文件大小(字节)，文件不存在时为0 */
	public long getFileSize(String path) {
		// File.length gives 0 for a file that does not exist.
		return path == null ? 0 : new File(path).length();
	}

	/**
	 * 把图片存到应用文件目录下的相对路径rel(jpg/jpeg存JPEG，其他存PNG)。
	 */
	public void saveBitmap(Bitmap bitmap, String rel) throws IOException {
		File file = new File(getFilesDir(), rel);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			String lower = rel.toLowerCase();
			// The check is on the lower-cased name, so "A.JPG" is stored as JPEG. PNG is lossless,
			// so the 100 quality has no effect there.
			if (lower.endsWith("jpg") || lower.endsWith("jpeg")) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			fos.flush();
		} finally {
			// The stream is closed even when compress or flush throws; the exception still reaches
			// the caller.
			fos.close();
		}
	}

	/**
	 * 开始定位；第一次得到位置后GpsLocationListener把经纬度记入配置并停止定位。
	 */
	public void startLocation() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new GpsLocationListener(this);
		// The listener is registered before start, so the first location fix reaches it.
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
	}

	/**
	 * 在后台线程读出首页地址，再在界面线程关闭当前网页并加载它(UrlFetchRunnable, uiTask)；
	 * once为true时本界面只加载一次。
	 */
	public void startLoadingOnce(boolean once) {
		// With once false, the flag is still set and a new thread starts on every call. After
		// that, any call with once true on this screen returns here.
		if (once && loadingStarted) {
			return;
		}
		loadingStarted = true;
		// The address is read on a worker thread; loading it is left to uiTask on the UI thread.
		new Thread(new UrlFetchRunnable(this)).start();
	}
}
