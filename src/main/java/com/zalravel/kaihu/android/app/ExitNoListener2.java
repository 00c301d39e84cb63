/*
 * Handles the "no" answer for a dialog tied to an AbandonWaitClickListener; onClickNo is empty, so
 * choosing no changes no state.
 */
package com.zalravel.kaihu.android.app;

import com.zalravel.tzt.android.widget.ClickNoListener;

class ExitNoListener2 implements ClickNoListener{

	final AbandonWaitClickListener owner;
	
	
	 ExitNoListener2(AbandonWaitClickListener abandonWaitClickListener) {
		super();
		owner = abandonWaitClickListener;
	}


	public void onClickNo() {
			
		}

}
