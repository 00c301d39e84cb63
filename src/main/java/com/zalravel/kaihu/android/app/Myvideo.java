/*
 * Plays a video in a full-screen surface while reusing the local-recording screen it extends. It
 * turns off that screen's camera setup, and a back press just finishes. onCreate keeps the screen
 * on, builds the player views, sets videoUrl and wires listener classes that each hold this
 * activity and act on its player, buttons, seek bar and surface. onDestroy stops and releases the
 * player.
 */
package com.zalravel.kaihu.android.app;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zalravel.hxscackh.R;

public class Myvideo extends TztSywgSingleSelfVideoLocalRecord{


	MediaPlayer mediaPlayer;
	View loadingView;
	RelativeLayout controlLayout;
	boolean autoPlay = true;
	ProgressUpdateRunnable progressTask;
	String videoUrl;
	boolean controlsShown;
	Button playButton;
	int position;
	
	/**
	 * Created when the activity is instantiated, so it exists before any listener posts to it.
	 */
	Handler uiHandler = new ProgressHandler(this);
	
	private Button backButton;
	SeekBar seekBar;
	
	private LinearLayout appLayout;
	
	SurfaceView videoSurface;
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Clearing the field after release keeps a second cleanup from touching a released player.
		if(mediaPlayer != null){
			
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		
		System.gc();
	}
	
	private void initPlayerViews() {
		mediaPlayer = new MediaPlayer();
		progressTask = new ProgressUpdateRunnable(this);
		setContentView(R.layout.myvideo);
		backButton = (Button) findViewById(R.id.back);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		playButton = (Button) findViewById(R.id.play);
		// Play starts disabled when the views are built.
		playButton.setEnabled(false);

		videoSurface = (SurfaceView) findViewById(R.id.mSurfaceView);
		
		// Push buffers let the media player draw directly onto this surface.
		videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		videoSurface.getHolder().setKeepScreenOn(true);

		videoSurface.getHolder().addCallback(new VideoSurfaceCallback(this));

		appLayout = (LinearLayout)findViewById(R.id.appyl);
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)appLayout.getLayoutParams();//获取当前控件的布局对象

		DisplayMetrics dm = new DisplayMetrics();     
        //取得窗口属性     
        getWindowManager().getDefaultDisplay().getMetrics(dm);     
        //窗口的宽度     
        int screenWidth = dm.widthPixels ;      
        //窗口高度     
        int screenHeight = dm.heightPixels;
        
		// Sizes are scaled from screen width. At 1080 px the layout is 1404 px wide, and the play
		// button gets left and right margins of 405 and 702 px with 14 px top and bottom.
		layoutParams.width = (int)(screenWidth * 1.3);//设置宽度
        double rightMarginRatio = 1.3 / 2.0;
        double leftMarginRatio = 0.75 / 2.0;
		
		FrameLayout.LayoutParams bLayoutParams = (FrameLayout.LayoutParams)playButton.getLayoutParams();
		bLayoutParams.setMargins((int)(screenWidth * leftMarginRatio), 14, (int)(screenWidth * rightMarginRatio), 14);
		
		playButton.setLayoutParams(bLayoutParams);

		appLayout.setLayoutParams(layoutParams);
						
		controlLayout = (RelativeLayout) findViewById(R.id.rl2);
		loadingView = findViewById(R.id.pb);
	}

	/**
	 * 播放界面继承了录像界面的onCreate：不排录像预览的相机初始化(否则它在没有高度的布局上一直重排)
	 */
	@Override
	void scheduleCameraInit() {
	}

	/**
	 * 返回键只关闭播放界面
	 */
	@Override
	public void confirmExit() {
		finish();
	}

	private void setupListeners() {
		mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
		mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
		mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		videoSurface.setOnClickListener(new ControlsToggleListener(this));
		backButton.setOnClickListener(new StopClickListener(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initPlayerViews();
		videoUrl = "http://media.example:8751/Android/Test/Media/3gp/test.3gp";

		// Must follow initPlayerViews, which creates the player, buttons, seek bar and surface
		// that get the listeners.
		setupListeners();

	}
	
}
