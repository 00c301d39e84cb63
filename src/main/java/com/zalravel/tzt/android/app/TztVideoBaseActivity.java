/*
 * Base for video activities. mobileCode is static, so only the first instance with it still null
 * reads the "MobileCode" extra, and the value then lasts for the process. A missing extra stores
 * "", so later instances do not read the intent again.
 */
package com.zalravel.tzt.android.app;

import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;

public class TztVideoBaseActivity extends BaseActivity {
	private static Timer timer = new Timer(true);
	private static String sessionTag = "";
	protected static String mobileCode;
	protected int defaultType = 4;
	public String videoTitle = "";
	public String videoId = "";
	protected int videoIndex = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mobileCode == null) {
			Intent intent = getIntent();
			String mobileCodeExtra = intent.getStringExtra("MobileCode");
			if (mobileCodeExtra != null)
				mobileCode = mobileCodeExtra;
			else
				mobileCode = "";
		}
	}
}
