/*
 * Wraps an AnyChatCoreSDK instance for a two-party video session: it passes connect, login and
 * room calls to the SDK, shows the remote user and the local camera on two SurfaceViews, and
 * forwards SDK callbacks to a TztAnyChatEventListener. OnVideoInit or OnVideoInitEx has to come
 * first, since they register this object for callbacks and initialise the SDK. OnInitVideoControl
 * then starts a daemon timer. Its VideoStatusTask posts a message every 100 ms to
 * VideoStatusHandler, which calls CheckVideoStatus and SetVolume on the handler's thread. The
 * flags bOtherVideoOpened and bSelfVideoOpened are shared by that polling and by the SDK
 * callbacks, and clearing one makes the next tick bind that surface again.
 */
package com.zalravel.anychat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatDefine;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.bairuitech.anychat.ConfigEntity;
import com.bairuitech.anychat.ConfigService;
import com.zalravel.tzt.android.config.ResourceUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AnyChat 对象
 */
public class TztAnyChatSDK implements AnyChatBaseEvent, AnyChatTransDataEvent
{
    /**
     * Used to reload the config, read the display metrics and convert dp sizes.
     */
    private Context _pContext;
    private AnyChatCoreSDK _pAnyChatCoreSDK;
    private ConfigEntity _pConfigEntity;
    private TztAnyChatEventListener _pTztAnyChatEventListener; 

    private SurfaceView _vLocalVideoView; // 本地视频显示控件
    private SurfaceView _vUserVideoView;  // 远程视频显示控件
    private ProgressBar _vLocalVideoVolumeView; // 本地声音
    private ProgressBar _vUserVideoVolumeView; // 远程声音

	/**
	 * Local id. OnInitVideoControl fixes it at -1, the same id onSwitchVideoStatus always
	 * addresses as well.
	 */
	private int m_nMyID = -1;
	/**
	 * Remote id set by OnInitVideoControl. Only this user's room events toggle video and report a
	 * leave.
	 */
	private int m_nUserID = -1;
	/**
	 * Set by OnPause and cleared by OnRestart. While it is true, CheckVideoStatus binds nothing.
	 */
	private boolean bOnPaused = false;
	/**
	 * True from OnInitVideoControl until Release or ReleaseVideo. It gates the online-list
	 * refresh, the OnVideoCheck report and the timer teardown.
	 */
	private boolean bIsStartVideo = false; // 唯一标识
	/**
	 * When false, adjuestVideoSize leaves both view layouts unchanged.
	 */
	private boolean bNeedAdjustReSizeVideoView = true; // 是否重新修改图像大小

    /**
     * Set once a surface is bound for that side. Clearing it makes the next timer tick bind that
     * side again.
     */
    private boolean bSelfVideoOpened = false;
    private boolean bOtherVideoOpened = false;
    /**
     * Package-private so that VideoLayoutListener resizes the views only on the first layout pass.
     */
    boolean bVideoAreaLoaded = false;

	private int m_nDwLocalVideoWidth = 0;
	private int m_nDwLocalVideoHeight = 0;
	private int m_nDwRemoteVideoHeight = 0;
	private int m_nDwRemoteVideoWidth = 0;
	
	/**
	 * Created in onInitHandle and set to null on release. VideoStatusTask reads it to post each
	 * tick.
	 */
	Handler handler;
	private TimerTask mTimerTask;
	/**
	 * Daemon timer, so it does not keep the process alive. A cancelled Timer cannot schedule
	 * again, which is why ReleaseVideo replaces it.
	 */
	private Timer mTimer = new Timer(true);

    public TztAnyChatSDK(Context pContext)
    {
    	_pContext = pContext;
    	// Only creates the SDK object; nothing is initialised until OnVideoInit.
    	_pAnyChatCoreSDK = new AnyChatCoreSDK();
		_pConfigEntity = ConfigService.LoadConfig(pContext);
		bIsStartVideo = false;
    }

    /**
     * Reads the stored config and pushes it into the SDK as integer options. The first group
     * applies only in custom mode (mConfigMode 1), and one of those options gets four times the
     * frame rate, so 15 fps gives 60.
     */
    private void ApplyVideoConfig(Context pContext) 
    {
		ConfigEntity configEntity = ConfigService.LoadConfig(pContext);
		if(configEntity.mConfigMode == 1) // 自定义视频参数
		{
			AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.mVideoBitrate);
			AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.mVideoFps);
			AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.mVideoFps*4);
			AnyChatCoreSDK.SetSDKOptionInt(38, configEntity.mResolutionWidth);
			AnyChatCoreSDK.SetSDKOptionInt(39, configEntity.mResolutionHeight);
			AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.mVideoPreset);
		}
		AnyChatCoreSDK.SetSDKOptionInt(35, configEntity.mConfigMode);
		AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.mEnableP2P);
		AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.mVideoOverlay);
		AnyChatCoreSDK.SetSDKOptionInt(3, configEntity.mEnableAEC);
        AnyChatCoreSDK.SetSDKOptionInt(18, configEntity.mUseHWCodec);
		AnyChatCoreSDK.SetSDKOptionInt(94, configEntity.mVideoRotateMode);
		AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.mFixColorDeviation);
        AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.mVideoShowGPURender);
        // 是否采用本地的自动旋转功能
        AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.mVideoAutoRotation);
        // These two options get fixed values whatever the config holds. Option 1 is also reset to
        // 0 on each online-user message.
        AnyChatCoreSDK.SetSDKOptionInt(1, 0);
        AnyChatCoreSDK.SetSDKOptionInt(21, 1);
    }
    
    /**
     * For each side not yet open, this waits until the SDK reports camera state 2 and a nonzero
     * video width. It then hands the view's Surface to SetVideoPos and marks the side open, so
     * each side is bound once until a refresh clears its flag.
     */
    final void CheckVideoStatus() {
        if (!bOnPaused) {
        	
        	// 显示对方的图像
            if(!bOtherVideoOpened) {
                if(getAnyChatCoreSDK() != null &&
                        getAnyChatCoreSDK().GetCameraState(m_nUserID) == 2 &&
                        getAnyChatCoreSDK().GetUserVideoWidth(m_nUserID) != 0) {
                    SurfaceHolder surfaceHolder = getUserVideoView().getHolder();
                    // Unless the Java display driver is active, the surface buffer is fixed to
                    // RGB_565 at the incoming video size (for example 320x240) and the view scales
                    // it. With the Java driver, mVideoHelper draws into the holder bound in
                    // onInitVideoView instead.
                    if(AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_VIDEOSHOW_DRIVER_CTRL) != AnyChatDefine.VIDEOSHOW_DRIVER_JAVA)
                    {
                    	surfaceHolder.setFormat(PixelFormat.RGB_565);
                    	surfaceHolder.setFixedSize(getAnyChatCoreSDK().GetUserVideoWidth(m_nUserID), 
                    			getAnyChatCoreSDK().GetUserVideoHeight(m_nUserID));
                    }
                    Surface surface = surfaceHolder.getSurface();
                    getAnyChatCoreSDK().SetVideoPos(m_nUserID, surface, 0, 0, 0, 0);
                    bOtherVideoOpened = true;
                }
            }

        	// 显示本地的图像
            if(!bSelfVideoOpened) {
                // Same steps for the local camera under id m_nMyID.
                if(getAnyChatCoreSDK() != null &&
                        getAnyChatCoreSDK().GetCameraState(m_nMyID) == 2 &&
                        getAnyChatCoreSDK().GetUserVideoWidth(m_nMyID) != 0) {
                    SurfaceHolder surfaceHolder = getLocalVideoView().getHolder();
                    if(AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_VIDEOSHOW_DRIVER_CTRL) != AnyChatDefine.VIDEOSHOW_DRIVER_JAVA)
                    {
                        surfaceHolder.setFormat(PixelFormat.RGB_565);
                        surfaceHolder.setFixedSize(getAnyChatCoreSDK().GetUserVideoWidth(m_nMyID),
                                getAnyChatCoreSDK().GetUserVideoHeight(m_nMyID));
                    }
                    Surface surface = surfaceHolder.getSurface();
                    getAnyChatCoreSDK().SetVideoPos(m_nMyID, surface, 0, 0, 0, 0);
                    bSelfVideoOpened = true;
                }
            }
        }
	}

    /**
     * Re-enables both sides and clears both open flags so the next tick rebinds the surfaces. It
     * runs on resume and when the online list changes.
     */
    private void OnRefreshVideo() {
        onSwitchVideoStatus(m_nMyID, 1);
        onSwitchVideoStatus(m_nUserID, 1);
        bOtherVideoOpened = false;
        bSelfVideoOpened = false;
    }
	
	/**
	 * 设置音量
	 */
	final void SetVolume(){
		// Each user's speak volume goes straight into that user's ProgressBar. A bar that was
		// never set is skipped.
		if (getUserVideoVolumeView() != null && getAnyChatCoreSDK() != null) {
			getUserVideoVolumeView().setProgress(getAnyChatCoreSDK().GetUserSpeakVolume(m_nUserID));
		}
		if(getLocalVideoVolumeView() != null && getAnyChatCoreSDK() != null){
			getLocalVideoVolumeView().setProgress(getAnyChatCoreSDK().GetUserSpeakVolume(m_nMyID));
		}
	}
	
	/**
	 * 调整视频大小
	 * @param dwWidth
	 * @param dwHeight
	 */
	final void adjuestVideoSize(int dwWidth, int dwHeight) {
		// Fits a 4:3 box into the given size. For 800x480, 2400 > 1920, so the height stays 480
		// and the width becomes 640. For 480x800, the width stays 480 and the height becomes 360.
		// Both views then get that same size.
		if (bNeedAdjustReSizeVideoView) {
			if (dwWidth * 3 > dwHeight * 4)
            {
                m_nDwRemoteVideoHeight  = dwHeight;
                m_nDwRemoteVideoWidth = (int) (4.0 / 3 * m_nDwRemoteVideoHeight);
            } else {
                m_nDwRemoteVideoWidth     = dwWidth;
                m_nDwRemoteVideoHeight = (int) ((double) m_nDwRemoteVideoWidth * 3 / 4);
            }
            m_nDwLocalVideoWidth     = m_nDwRemoteVideoWidth ;
            m_nDwLocalVideoHeight = m_nDwRemoteVideoHeight;
            
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					m_nDwLocalVideoWidth, m_nDwLocalVideoHeight);
			getLocalVideoView().setLayoutParams(lp);
			
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
					m_nDwLocalVideoWidth, m_nDwLocalVideoHeight);
			getUserVideoView().setLayoutParams(vlp);
		}
	}
	
	private AnyChatCoreSDK getAnyChatCoreSDK() {
		return _pAnyChatCoreSDK;
	}
	
	private ConfigEntity getConfigEntity() {
		return _pConfigEntity;
	}
	
	private SurfaceView getLocalVideoView(){
		return _vLocalVideoView;
	}
	
	private ProgressBar getLocalVideoVolumeView(){
		return _vLocalVideoVolumeView;
	}
	
	private TztAnyChatEventListener getTztAnyChatEventListener() {
		return _pTztAnyChatEventListener;
	}

	final SurfaceView getUserVideoView() {
		return _vUserVideoView;
	}
	
	private ProgressBar getUserVideoVolumeView() {
		return _vUserVideoVolumeView;
	}
    
    // 初始化视频定时器
    private void onInitHandle() {
		// Ticks start after 1 s and repeat every 100 ms. The handler is assigned after scheduling,
		// so the task's null check covers a tick that arrives first.
		mTimerTask = new VideoStatusTask(this);
		mTimer.schedule(mTimerTask, 1000, 100);
		// A Handler made this way uses the calling thread's Looper, so the polling runs on the
		// thread that called OnInitVideoControl, and that thread must have a Looper.
		handler = new VideoStatusHandler(this);
    }

	// 初始化视频视图
	private void onInitVideoView(int nVideoID, SurfaceView pLocalVideo) {
		if (_vLocalVideoView == null)
			onInitLocalVideoView(nVideoID, pLocalVideo);

		// 设置视频显示控件
		if(AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_VIDEOSHOW_DRIVER_CTRL) == AnyChatDefine.VIDEOSHOW_DRIVER_JAVA)
        {
            // The remote view's holder is bound to a helper slot, and that slot is bound to the
            // remote user.
            int index = getAnyChatCoreSDK().mVideoHelper.bindVideo(getUserVideoView().getHolder());
            getAnyChatCoreSDK().mVideoHelper.SetVideoUser(index, m_nUserID);
            // 限制远程用户视频的剪切比例
            getAnyChatCoreSDK().mVideoHelper.setMaxCutScale(m_nUserID, 0.6666667f);
        }

		
		// 布局完成后调整视频区域大小
		getUserVideoView().getViewTreeObserver().addOnGlobalLayoutListener(new VideoLayoutListener(this));
		getUserVideoView().getHolder().setKeepScreenOn(true);
		
		// Opens camera and speech for both sides. Surfaces are bound later, in CheckVideoStatus,
		// once video arrives.
		onSwitchVideoStatus(m_nUserID, 1);
	}
	
	/**
	 * Applies one value, 1 or 0, to camera and speech of id -1 and then of userId. Called with
	 * m_nMyID, it repeats the -1 calls. It does nothing after Release has dropped the SDK.
	 */
	private void onSwitchVideoStatus(int userId, int bEnable){
        if (getAnyChatCoreSDK() != null) {
			getAnyChatCoreSDK().UserCameraControl(-1, bEnable);
			getAnyChatCoreSDK().UserSpeakControl(-1, bEnable);
			getAnyChatCoreSDK().UserSpeakControl(userId, bEnable);
			getAnyChatCoreSDK().UserCameraControl(userId, bEnable);
        }
	}
    
   // 设置本地view大小
	private void setLocalVieoSize(SurfaceView pLocalVideo) {
		// 设置大小(获取屏幕，截取最大的可显示)
		float localVideoWidth = _pContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 3.0f;
		float localVideoHeight = 0;
		// The 120x150 dp sizes are only a starting point; width and height are replaced below.
		FrameLayout.LayoutParams pLp = new FrameLayout.LayoutParams(ResourceUtils.dpToPx(_pContext, 120), ResourceUtils.dpToPx(_pContext, 150));

		// Options 38 and 39 are filled from the configured resolution by ApplyVideoConfig in
		// custom mode, and 3:4 is used when option 39 is 0. On a 1080 px screen the width is 360,
		// and at 4:3 or 320/240 the height is 5 + 480 = 485.
		if(AnyChatCoreSDK.GetSDKOptionInt(39) != 0) {
			localVideoHeight = 5 + localVideoWidth * AnyChatCoreSDK.GetSDKOptionInt(38) 
					/ AnyChatCoreSDK.GetSDKOptionInt(39);	
		}else {
			localVideoHeight = 5 + localVideoWidth * 4 / 3;
		}
		
		pLp.width = (int) localVideoWidth;
		pLp.height = (int) localVideoHeight;
		
		if (pLocalVideo != null) {
			pLocalVideo.setLayoutParams(pLp);
		}
	}
	
	public boolean IsOpenLocalVideo() {
		return bSelfVideoOpened;
	}
	
	public boolean IsOpenOtherVideo() {
		return bOtherVideoOpened;
	}

	//////////////////AnyChat事件接口实现//////////////////
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		// Like the other forwarding callbacks, it does nothing without a listener.
		if (getTztAnyChatEventListener() != null) {
			System.out.println("TztAnyChat OnVideoConnect: "+bSuccess);
			getTztAnyChatEventListener().OnVideoConnect(bSuccess);
		}
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		if (getTztAnyChatEventListener() != null) {
			System.out.println("TztAnyChat OnVideoBegin: videoID "+dwRoomId+"; ErrorNo "+dwErrorCode);
			getTztAnyChatEventListener().OnVideoBegin(dwRoomId, dwErrorCode);
		}
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		if (getTztAnyChatEventListener() != null) {
			System.out.println("TztAnyChat OnVideoConnectDis: "+dwErrorCode);
			getTztAnyChatEventListener().OnVideoConnectDis(dwErrorCode);
		}
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		if (getTztAnyChatEventListener() != null) {
			// Error code 0 counts as success, and the code itself is not passed on.
			boolean bSuccess = dwErrorCode == 0;
			System.out.println("TztAnyChat OnVideoLogin: curUserID "+dwUserId+"; Success "+bSuccess+"; ErrorNo "+dwErrorCode);
			getTztAnyChatEventListener().OnVideoLogin(dwUserId, bSuccess);
		}
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		// Once video has started, any change in the online list rebinds both sides.
		if(bIsStartVideo){
			OnRefreshVideo();
		}
		
		if (getTztAnyChatEventListener() != null) {
			System.out.println("TztAnyChat OnVideoOnLine: UserNum "+dwUserNum+"; VideoID "+dwRoomId);
			// Passes the SDK's current online user ids, not the room id.
			getTztAnyChatEventListener().OnVideoOnLine(getCheckUserID(), dwUserNum);
			
			AnyChatCoreSDK.SetSDKOptionInt(1, 0);
		}
	}

	@Override
	public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {
		
	}

	@Override
	public void OnAnyChatTransBuffer(int dwUserId, byte[] lpBuf, int dwLen) {
		if (getTztAnyChatEventListener() != null) {
			// The whole array is decoded with the platform default charset.
			String icStatus = new String(lpBuf);
			System.out.println("TztAnyChat OnGetJianZhengStatus: "+icStatus);
			getTztAnyChatEventListener().OnGetJianZhengStatus(icStatus);
		}
	}

	@Override
	public void OnAnyChatTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen, int wParam,
			int lParam, int dwTaskId, int dwTaskCode) {
		if (getTztAnyChatEventListener() != null) {
			// Handled the same way as OnAnyChatTransBuffer; the task and parameter values are not
			// passed on.
			String icStatus = new String(lpBuf);
			System.out.println("TztAnyChat OnGetJianZhengStatus: "+icStatus);
			getTztAnyChatEventListener().OnGetJianZhengStatus(icStatus);
		}
	}

	@Override
	public void OnAnyChatTransFile(int dwUserId, String lpFileName,
			String lpTempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId) {
		
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bFlag) {
		if (getTztAnyChatEventListener() != null) {
			// 对方进入或离开房间
			if (dwUserId == m_nUserID) {
				if(bFlag){
					onSwitchVideoStatus(dwUserId, 1);
				}else{
					onSwitchVideoStatus(dwUserId, 0);
					bOtherVideoOpened = false;
					
					System.out.println("TztAnyChat CheckUserLeave UserID: "+dwUserId);
					getTztAnyChatEventListener().OnVideoCheckLeave(dwUserId);
				}
				
			} else {
				// Other users are reported only before OnInitVideoControl or after a release.
				if(bIsStartVideo == false){
					getTztAnyChatEventListener().OnVideoCheck(dwUserId);
				}
			}
		}
	}
	
	////////////////////////////////////////////////
	public boolean bOnPaused() {
		return bOnPaused;
	}
	
	public int[] getCheckUserID() {
	   // Asks the SDK on every call, so the list reflects that moment.
	   return getAnyChatCoreSDK().GetOnlineUser();
	}
	
	/**
	 * SDK完成初始化后始化本地视频
	 */
	public void onInitLocalVideoView(int nVideoID, SurfaceView pLocalVideo) {
		_vLocalVideoView = pLocalVideo;
		// 让本地surfaceView指向Top
		try {
			_vLocalVideoView.setZOrderOnTop(true);
			// An exception from sizing or z-ordering is printed, and setup continues.
			setLocalVieoSize(pLocalVideo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		getAnyChatCoreSDK().mSensorHelper.InitSensor(_pContext); // 初始化重力感应

		// With the Java capture driver, the camera helper is told when the surface is created,
		// changed and destroyed.
		if (AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_LOCALVIDEO_CAPDRIVER) == AnyChatDefine.VIDEOCAP_DRIVER_JAVA)
			getLocalVideoView().getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);

		// 设置本地视频图像覆盖
		if (ConfigService.LoadConfig(_pContext).mVideoOverlay != 0) {
			getLocalVideoView().getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		if (AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_LOCALVIDEO_CAPDRIVER) == AnyChatDefine.VIDEOCAP_DRIVER_JAVA) {
			// The front camera is chosen only when there is more than one camera; with one camera
			// the default stays.
			if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
				// 默认打开前置摄像头
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
			}
		} else {
			try {
				// Waits half a second on the calling thread before enumerating. An interrupt only
				// cuts the wait short.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			// 枚举视频设备并选择视频采集设备
			String[] VideoCaptures = getAnyChatCoreSDK().EnumVideoCapture();
			// With several devices, the first whose name contains "Front" is selected. With one
			// device, none, or no match, the SDK's choice stands.
			if (VideoCaptures != null && VideoCaptures.length > 1) {
				for (int i = 0; i < VideoCaptures.length; i++) {
					String strVideoCapture = VideoCaptures[i];
					if (strVideoCapture.indexOf("Front") >= 0) // 默认打开前置摄像头
					{
						getAnyChatCoreSDK().SelectVideoCapture(strVideoCapture);
						break;
					}
				}
			}
		}
	}

	/**
	 * Unlike OnRestart, this does not rebind the local view. Clearing both flags makes the next
	 * tick bind both surfaces again.
	 */
	public void onRestartVideoView() {
		// 重新绑定对方的视频
		if (AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_VIDEOSHOW_DRIVER_CTRL) == AnyChatDefine.VIDEOSHOW_DRIVER_JAVA) {
			int index = getAnyChatCoreSDK().mVideoHelper.bindVideo(getUserVideoView().getHolder());
			getAnyChatCoreSDK().mVideoHelper.SetVideoUser(index, m_nUserID);
			getAnyChatCoreSDK().mVideoHelper.setMaxCutScale(m_nUserID, 0.6666667f);
		}

		onSwitchVideoStatus(m_nUserID, 1);
		bOtherVideoOpened = false;
		bSelfVideoOpened = false;
	}
	
	/**
	 * Takes effect only before the first layout pass, because VideoLayoutListener resizes only
	 * once.
	 */
	public void setAdjustReSizeVideoView(boolean bFlag) {
		bNeedAdjustReSizeVideoView = bFlag;
	}
	
	public void setLocalVideoVolumeView(ProgressBar view){
		_vLocalVideoVolumeView = view;
	}
	
	public void setUserVideoVolumeView(ProgressBar view){
		_vUserVideoVolumeView = view;
	}
	
	////////////////////////////////////////////////
    /**
     * 初始化视频
	 * @param dwId 客户id
	 * @param pUserVideo 远程视频
	 * @param nVideoID 本地视频ID
	 * @param pLocalVideo 本地视频
     */
	public void OnInitVideoControl(int dwId, SurfaceView pUserVideo, int nVideoID, SurfaceView pLocalVideo) {
		// Marks the session as started, so that teardown and the online-list refresh take effect.
		bIsStartVideo = true;
		m_nUserID = dwId;
		m_nMyID = -1;
		
		getAnyChatCoreSDK().mSensorHelper.InitSensor(_pContext); // 初始化重力感应

		_vUserVideoView = pUserVideo;
		_vLocalVideoView = pLocalVideo;
		
		// 初始化定时器和句柄
		onInitHandle();
		// 初始化视频
 		onInitVideoView(nVideoID, pLocalVideo);
	}
	
	public void OnPause() {
		// Stops the binding in CheckVideoStatus and turns camera and speech off. The open flags
		// stay as they are until OnRestart clears them.
		bOnPaused = true;
		onSwitchVideoStatus(m_nUserID, 0);
		onSwitchVideoStatus(m_nMyID, 0);
	}
	
	public void OnRestart() {
		// Acts only after OnPause. The remote cut scale becomes 0.5 here. Flags are cleared before
		// unpausing so the next tick rebinds both sides.
		if(bOnPaused) {
			// 重新绑定双方的视频
			if(AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_VIDEOSHOW_DRIVER_CTRL) == AnyChatDefine.VIDEOSHOW_DRIVER_JAVA && getAnyChatCoreSDK() != null)
			{
				int userIndex = getAnyChatCoreSDK().mVideoHelper.bindVideo(getUserVideoView().getHolder());
				getAnyChatCoreSDK().mVideoHelper.SetVideoUser(userIndex, m_nUserID);
				int localIndex = getAnyChatCoreSDK().mVideoHelper.bindVideo(getLocalVideoView().getHolder());
				getAnyChatCoreSDK().mVideoHelper.SetVideoUser(localIndex, m_nMyID);
				getAnyChatCoreSDK().mVideoHelper.setMaxCutScale(m_nUserID, 0.5f);
			}
			
			OnRefreshVideo();
			bOnPaused = false;
		}
	}
	
	public void OnVideoBegin(int videoID) {
		// The result comes back through OnAnyChatEnterRoomMessage.
		getAnyChatCoreSDK().EnterRoom(videoID,"");
	}

	public void OnVideoBeginEx(String videoID) {
		getAnyChatCoreSDK().EnterRoomEx(videoID,"");
	}

	public void OnVideoConnect(String server, int port) {
		// The result arrives in OnAnyChatConnectMessage.
		getAnyChatCoreSDK().Connect(server, port);
	}

	public void OnVideoEnd(int videoID) {
		getAnyChatCoreSDK().LeaveRoom(videoID);
	}

	/**
	 * 在需要使用对象的Activity的onCreate中实例化对象，并同时指定事件监听器
	 */
	public void OnVideoInit(TztAnyChatEventListener listener) {
		_pTztAnyChatEventListener = listener;
		// Events are registered before InitSDK, which receives the device API level. Options are
		// applied after InitSDK.
		getAnyChatCoreSDK().SetBaseEvent(this);
		getAnyChatCoreSDK().InitSDK(android.os.Build.VERSION.SDK_INT, 0);
		ApplyVideoConfig(_pContext);
	}
	
	public void OnVideoInitEx(TztAnyChatEventListener listener) {
		// Adds the transfer-data events so that both TransBuffer callbacks reach the listener;
		// plain OnVideoInit skips this registration.
		getAnyChatCoreSDK().SetTransDataEvent(this);
		
		OnVideoInit(listener);
	}

	/**
	 * 登录视频系统
	 * @param VideoName 登录名
	 * @param VideoPwd 登录密码
	 */
	public void OnVideoLogin(String VideoName, String VideoPwd) {
		String name;
		// A null or empty name becomes "android" plus a random int, which may be negative (for
		// example android-123456). A null or empty password becomes "android". The result arrives
		// in OnAnyChatLoginMessage.
		if (VideoName != null && VideoName.length() > 0) {
			name = VideoName;
		} else {
			name = "android" + new Random().nextInt();
		}
		String pwd;
		if (VideoPwd != null && VideoPwd.length() > 0) {
			pwd = VideoPwd;
		} else {
			pwd = "android";
		}
		getAnyChatCoreSDK().Login(name, pwd);
	}

	public void OnVideoLogout() {
		// Calls the SDK's Release, not this class's Release.
		getAnyChatCoreSDK().Release();
	}
	
	/**
	 * 关闭已打开的双方视频
	 */
	public void OnVideoStop(){
		// Only sides marked open are turned off. Turning off the remote side also turns off id -1.
		if (bOtherVideoOpened) {
			onSwitchVideoStatus(m_nUserID, 0);
			bOtherVideoOpened = false;
		}
        if (bSelfVideoOpened){
        	onSwitchVideoStatus(m_nMyID, 0);
        	bSelfVideoOpened = false;
        }
	}

	/**
	 * 退出
	 */
	public void Release() {
		// Timer, handler and sensor are torn down only if video was started. Logout and dropping
		// the SDK happen in every case, after which the null checks in SetVolume, CheckVideoStatus
		// and onSwitchVideoStatus turn those calls into no-ops.
		if (mTimer != null && bIsStartVideo) {
			bIsStartVideo = false;
			mTimer.cancel();

			mTimerTask = null; // 清除掉记录

			handler = null;
			getAnyChatCoreSDK().mSensorHelper.DestroySensor();
			bIsStartVideo = false;
			getAnyChatCoreSDK().Logout();
		}
		getAnyChatCoreSDK().Logout();

		_pAnyChatCoreSDK = null;
	}
	
	/**
	 * Stops the timer and sensor but keeps the login and the SDK, so the object can still log out
	 * later through Release, or start the video again with OnInitVideoControl on a new timer.
	 */
	public void ReleaseVideo() {
		if (mTimer != null && bIsStartVideo) {
			bIsStartVideo = false;
			mTimer.cancel();
			// Cancelling the timer is final, so a fresh Timer is made for the next
			// OnInitVideoControl.
			mTimer = new Timer(true);

			mTimerTask = null; // 清除掉记录

			handler = null;
			getAnyChatCoreSDK().mSensorHelper.DestroySensor();
			bIsStartVideo = false;
		}	
	}
	
}
