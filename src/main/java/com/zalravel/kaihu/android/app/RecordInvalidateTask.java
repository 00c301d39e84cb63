/*
 * Asks the owner's timerView to redraw; postInvalidate allows this to be called from a thread
 * other than the UI thread.
 */
package com.zalravel.kaihu.android.app;

class RecordInvalidateTask implements Runnable {
	final TztSywgSingleSelfVideoLocalRecord owner;

	 RecordInvalidateTask(TztSywgSingleSelfVideoLocalRecord tztSywgSingleSelfVideoLocalRecord) {
		super();
		owner = tztSywgSingleSelfVideoLocalRecord;
	}

	public void run() {
		owner.timerView.postInvalidate();
	}

}
