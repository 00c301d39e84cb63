/*
 * Callbacks that start and stop the whole-view and page-level loading progress indicators.
 */
package com.zalravel.tzt.android.widget.webview;

/**
 * 进度条监听对象
 *
 */
public interface TztWebViewProgressListener {
	public void StartProgress();
	public void StopProgress();
	public void StartPageProgress();
	public void StopPageProgress();
}
