/*
 * Startup activity. onCreate decides whether to show guide pages (first run: maxCount <= 0 and at
 * least one viewFlowKeys entry) and picks the splash delay. It wires the start button and posts
 * DelayedStartRunnable, then requests server config, adds a hidden web view that loads the init
 * URL and starts FileCopyThread. When the delay ends, setupViewFlow either shows the guide pages
 * or calls onAfterInit, which opens MainActivity. The launched, forceUpdate, updateUrl and
 * showViewFlow fields are shared with the button and dialog listeners to decide when to move on.
 */
package com.zalravel.tzt.android.app;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalravel.kaihu.android.app.MainActivity;
import com.zalravel.tzt.android.config.ResourceUtils;
import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.widget.ConfirmDialog;
import com.zalravel.tzt.android.widget.viewflow.FlowIndicator;
import com.zalravel.tzt.android.widget.viewflow.ViewFlow;
import com.zalravel.tzt.android.widget.viewflow.ViewFlowAdapter;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.io.File;
import java.util.HashMap;

public class TztInitActivity extends BaseActivity {
	protected TztWebView hiddenWebView;
	/**
	 * Splash delay in milliseconds; onCreate replaces it with 3000 or 5000 before posting
	 * DelayedStartRunnable.
	 */
	private int splashDelay = 3000;
	String tipText2 = "";
	String dialogMessage = "";

	boolean forceUpdate = false;
	/**
	 * True on a first run that has guide pages; setupViewFlow then shows them instead of going on,
	 * and the update dialog's cancel button does not launch either.
	 */
	boolean showViewFlow = false;

	private String unusedTextO = "", unusedTextP = "", unusedTextQ = "", unusedTextR = "", unusedTextS = "";

	ViewFlow viewFlow;
	LinearLayout rootLayout;
	Button startButton;
	File externalStorageDir = new File("" + Environment.getExternalStorageDirectory());

	/**
	 * Set by onAfterInit; the start button and setupViewFlow check it so they do not open
	 * MainActivity a second time.
	 */
	boolean launched;

	Rect screenRect = null;
	float density;
	String updateUrl;

	/**
	 * A 1x1 px web view loads config "tztiniturlhtsc" from the app's web server, so the page runs
	 * without taking visible space; InitProgressListener receives its load progress.
	 */
	private void addHiddenWebView(LinearLayout parentLayout) {
		hiddenWebView = new TztWebView(parentLayout.getContext());
		LinearLayout.LayoutParams pparams = new LinearLayout.LayoutParams(1, 1);
		pparams.weight = 1;
		hiddenWebView.setLayoutParams(pparams);
		hiddenWebView.setWebServer(ajaxRecord.getHttpServer());
		hiddenWebView.loadUrl(ajaxRecord.getConfig("tztiniturlhtsc", 1));

		hiddenWebView.setTztWebViewProgressListener(new InitProgressListener(this));
		parentLayout.addView(hiddenWebView);
	}

	/**
	 * Guide branch: it increments maxCount and saves it so the next start (maxCount > 0) skips the
	 * guide. The screen size is read only once and cached in screenRect.
	 */
	public void setupViewFlow() {
		if (showViewFlow) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
			params.leftMargin = 0;
			params.topMargin = 0;
			rootLayout.setLayoutParams(params);
			ajaxRecord.maxCount++;
			ajaxRecord.saveMaxCount();
			if (screenRect == null) {
				Resources resources = getApplicationContext().getResources();
				DisplayMetrics dm = resources.getDisplayMetrics();
				density = dm.density;
				screenRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
			}
			// Indicator height is 10 dp in pixels, e.g. density 3.0 gives 30 px.
			int indicatorHeight = (int) (density * 10);
			viewFlow = (ViewFlow) findViewById(ResourceUtils.getViewId(this, "tztviewflow"));
			String flowTag = "";
			if (viewFlow.getTag() != null) {
				flowTag = viewFlow.getTag().toString();
			}
			viewFlow.setAdapter(new ViewFlowAdapter(this, ajaxRecord.viewFlowKeys, screenRect, false, 0, 0, flowTag), 0);
			viewFlow.setVisibility(View.VISIBLE);
			// Page dots are added only for two or more pages and only when showViewFlowPoint is
			// set.
			if (ajaxRecord.viewFlowKeys.length > 1 && ajaxRecord.showViewFlowPoint) {
				FlowIndicator titleIndicator = new FlowIndicator(this, density);
				LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, indicatorHeight);
				// A negative top margin equal to its own height shifts the indicator up over the
				// content before it, instead of adding a strip of space.
				iparams.setMargins(0, -indicatorHeight, 0, 0);
				titleIndicator.setLayoutParams(iparams);
				viewFlow.setFlowIndicator(titleIndicator);
				rootLayout.addView(titleIndicator);
			}
		} else {
			// Nothing happens here when already launched or when an update is forced or pending;
			// those cases go on from the start button or the update dialog listeners.
			if (launched || this.forceUpdate || (this.updateUrl != null && this.updateUrl.length() > 0)) {
			} else
				onAfterInit();
		}
	}

	@Override
	public void showConfirmDialog(int type, int index, String title, String msg) {
		if (msg == null || msg.length() == 0)
			return;
		String tmpTitle = "温馨提示";
		if (title != null && title.length() != 0) {
			tmpTitle = title;
		}
		if (AppConfig.enabled) {
			new ConfirmDialog(this, 0, tmpTitle, msg, 0, new DialogYesListener(this), new DialogNoListener(this));
		} else {
			new AlertDialog.Builder(this).setTitle(tmpTitle).setMessage(this.dialogMessage).setPositiveButton("确定", new UpdateDialogPositiveListener(this))
					.setNegativeButton("取消", new UpdateDialogNegativeListener(this)).show();
		}
	}

	public void requestServerConfig() {
		// Sent only when load balancing is needed and a connection exists; ServerConfigCallback
		// handles the reply and closes the connection.
		if (ajaxRecord.needJunHeng && ajaxRecord.getJhConnection() != null) {
			TztNetWork.RequestParams params = new TztNetWork.RequestParams(ajaxRecord.getJhConnection(), 2, new ServerConfigCallback(this));
			params.put("Version", ajaxRecord.upVersion);
			addCommonParams(params);
			params.send();
		}
	}

	/**
	 * Finishes and then kills this app's own process; the back key leads here.
	 */
	public void exitApp() {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void startWorkerThread() {
		new FileCopyThread(this).start();
	}

	@Override
	public void onAfterInit() {
		// Set before starting MainActivity so that later start-button taps or setupViewFlow calls
		// do nothing.
		this.launched = true;
		HashMap msgMap = new HashMap();
		msgMap.put("fromintent", "TztInitActivity");
		ActivityStack.getInstance().startActivity(MainActivity.class, msgMap, false);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "tzt_initmain"));
		rootLayout = (LinearLayout)findViewById(ResourceUtils.getViewId(this, "tztinitview"));
		// Computed before the delayed runnable is posted, because setupViewFlow reads it when it
		// fires.
		showViewFlow = (ajaxRecord.maxCount <= 0 && ajaxRecord.viewFlowKeys != null && ajaxRecord.viewFlowKeys.length >= 1);
		splashDelay = retryCount == getNetworkType(this) ? 3000 : 5000;
		if (ResourceUtils.getViewId(this, "tzt_starttogo") > 0) {
			startButton = (Button) findViewById(ResourceUtils.getViewId(this, "tzt_starttogo"));
			if (startButton != null) {
				startButton.setOnClickListener(new StartButtonClickListener(this));
			}
		}
		// The runnable fires on the main thread after splashDelay, whatever the state of the
		// config request, web view and copy thread started below.
		new Handler().postDelayed(new DelayedStartRunnable(this), splashDelay);
		this.requestServerConfig();
		this.addHiddenWebView(rootLayout);
		startWorkerThread();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back on key-down exits the app and returns false; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.exitApp();
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
}
