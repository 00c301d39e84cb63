/*
 * Asks the user to confirm leaving the TztHxSelfPhoto photo screen through a ConfirmDialog; the
 * yes listener finishes the activity and the no listener does nothing.
 */
package com.zalravel.kaihu.android.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalravel.tzt.android.widget.ConfirmDialog;

class ExitClickListener implements OnClickListener
{
	final TztHxSelfPhoto owner;

	 ExitClickListener(TztHxSelfPhoto tztHxSelfPhoto) {
		super();
		owner = tztHxSelfPhoto;
	}

	public void onClick(View v)
	{
		new ConfirmDialog(owner, 0, "温馨提示", "确定退出拍照吗？", 0, new ExitYesListener(this),
				new ExitNoListener(this));
	}

}
