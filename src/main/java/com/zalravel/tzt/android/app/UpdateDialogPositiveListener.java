/*
 * OK button of the update dialog: opens updateUrl with an ACTION_VIEW intent, and parse or start
 * failures are only printed. If forceUpdate is set, the process is then killed; otherwise this
 * activity stays.
 */
package com.zalravel.tzt.android.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateDialogPositiveListener implements DialogInterface.OnClickListener {
	final TztInitActivity activity;
	UpdateDialogPositiveListener(TztInitActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		try {
			Uri uri = Uri.parse(activity.updateUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (activity.forceUpdate) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
