/*
 * Shows the web page named by the "url" intent extra under a 50 dp title bar, with an optional
 * toolbar. onCreate reads the extras first. Then, if the layout has a "tztinfoview" container and
 * no title bar exists yet, it adds the title bar at index 0, puts the web view after it and sets
 * the toolbar's visibility. The listener fields are built at construction and pass events back to
 * this activity. The back key steps through the web history before finishing.
 */
package com.zalravel.tzt.android.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravel.tzt.android.config.ResourceUtils;
import com.zalravel.tzt.android.widget.title.TitleBarLeftListener;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;

public class Activity10061 extends BaseActivity {
	/**
	 * Must be set before addWebView runs, since that method loads it at once; onCreate assigns it
	 * from the intent first.
	 */
	public String url;
	public LinearLayout contentLayout;
	private boolean showToolbar;
	/**
	 * Defaults to 1; a non-empty "urltype" extra stores its parsed value plus one, e.g. "2" gives
	 * 3.
	 */
	private int urlType = 1;

	public TitleBarLeftListener titleBarListener = new Activity10061TitleListener(this);
	public TztWebViewClientUrlDealListener urlDealListener = new Activity10061UrlListener(this);
	private TztWebViewProgressListener progressListener= new Activity10061ProgressListener(this);
	@Override
	public void addTitleBar(LinearLayout theRoot) {
		titleBar=new Activity10061TitleBar(this,theRoot.getContext());
		titleBar.applyLeftPreset(11);
		titleBar.init();
		titleBar.setLeftListener(titleBarListener);
		titleBar.setRightListener(titleRightListener);
		Resources resources = getApplicationContext().getResources(); 
		DisplayMetrics dm = resources.getDisplayMetrics();
		float density = dm.density;
		// Title bar height is 50 dp converted to pixels, e.g. density 2.0 gives 100 px.
		LinearLayout.LayoutParams titleParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(50 * density));
		titleBar.setLayoutParams(titleParams);
		theRoot.addView(titleBar, 0);
	}
	
	public void addWebView(LinearLayout theRoot, int position) {
		webView = new TztWebView(theRoot.getContext());
		LinearLayout.LayoutParams pparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 lets the web view take all the height left after the title bar.
		pparams.weight = 1;
		webView.setTztWebViewProgressListener(progressListener);
		webView.setTztWebViewClientUrlDealListener(urlDealListener);
		webView.setLayoutParams(pparams);
		webView.loadUrl(url);
		// place the web view below the title bar when one is present
		int index = 0;
	    if (theRoot.getChildCount() > 0 && theRoot.getChildAt(0) == titleBar) index = 1;
		theRoot.addView(webView, index);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "tztinfo10061"));
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		
		String fullscreenExtra = intent.getStringExtra("fullscreen");
		// Only the exact string "1" hides the toolbar; a missing or other value shows it.
		if("1".equals(fullscreenExtra)){
			showToolbar = false;
		}else{
			showToolbar = true;
		}
		
		String urlTypeExtra = intent.getStringExtra("urltype");
		if(urlTypeExtra != null && urlTypeExtra.length() > 0){
			this.urlType  = ResourceUtils.parseIntOrDefault(urlTypeExtra)+1;
		}
		else
		{
			this.urlType = 1;
		}

		boolean showWithCommClass = intent.getBooleanExtra("showwithcommclass", false);

		// The null check stops a second pass from adding another title bar and web view; nothing
		// is built if the layout lacks the container id.
		if (titleBar == null && ResourceUtils.getViewId(this, "tztinfoview") > 0) {
			contentLayout = (LinearLayout)findViewById(ResourceUtils.getViewId(this, "tztinfoview"));
			addTitleBar(contentLayout);
			addWebView(contentLayout, 0);
		// Toolbar visibility is set only inside this branch, so without the container the toolbar
		// keeps its layout default.
		if(ResourceUtils.getViewId(this, "tzt_toolbar_view") > 0){
			View toolbarView = findViewById(ResourceUtils.getViewId(this, "tzt_toolbar_view"));
			if(showToolbar){
				toolbarView.setVisibility(View.VISIBLE);
			}else{
				toolbarView.setVisibility(View.GONE);
			}
		}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Back is always consumed: it steps back in the page history and shows the new title as a tip,
	 * or finishes when there is no history; other keys return false without reaching super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false; 
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			if (webView.canGoBack()) {
				webView.goBack();
				showTip(webView.getTitle());
				return ret;
			} else {
				finish();
			}
			break;
		}
		return ret;
	}
}
