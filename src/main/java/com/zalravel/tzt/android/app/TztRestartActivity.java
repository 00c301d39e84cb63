/*
 * Restarts MainActivity. onStart, before calling super, sends message 0 to a RestartHandler bound
 * to this activity; the handler receives it later on the main looper. refreshMainActivity starts
 * MainActivity with restart=1 and then finishes this activity.
 */
package com.zalravel.tzt.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalravel.kaihu.android.app.MainActivity;

import java.util.HashMap;

public class TztRestartActivity extends Activity {

	private Handler refreshHandler = new RestartHandler(this);

	public void refreshMainActivity() {
		Log.i("tztRestartActivity", "dealRefresh()");
		HashMap msgMap = new HashMap();
		msgMap.put("restart", "1");
		ActivityStack.getInstance().startActivity(MainActivity.class, msgMap, true);
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onStart() {
		Log.i("tztRestartActivity", "onStart()");
		refreshHandler.sendMessage(Message.obtain(refreshHandler, 0));
		super.onStart();
	}
}
