/*
 * A TextView that owns a TimerHandler, created in its constructor, and an optional Timer.
 * stopTimer cancels the Timer only when one has been assigned.
 */
package com.zalravel.kaihu.android.app;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;

public class TimerTextView extends TextView {
	
	private Timer timer =null;
	/**
	 * Starts at zero for each new view.
	 */
	long   elapsedTime=0l;
	private Handler  updateHandler =null;
	
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    this.initHandler();
	}

	public void initHandler(){
		updateHandler =new TimerHandler(this);
	}
	public void stopTimer(){
		if(null !=timer){timer.cancel();}
	}
}
