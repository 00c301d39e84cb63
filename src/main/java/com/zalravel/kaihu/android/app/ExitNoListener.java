/*
 * Handles the "no" answer of the exit dialog opened by ExitClickListener; onClickNo has no body,
 * so declining leaves the activity running.
 */
package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.widget.ClickNoListener;

class ExitNoListener implements ClickNoListener
{

	final ExitClickListener owner;

	 ExitNoListener(ExitClickListener exitClickListener) {
		super();
		owner = exitClickListener;
	}

	public void onClickNo()
	{

	}

}
