/*
 * Runs an AnyChat video call and reports the outcome of verification to the calling activity. AxIM
 * messages drive the result. A type 672 message parses XML into videoResult, videoReason and
 * stepKey, and those values are held until type 671 packs them into the result intent. The
 * lifecycle switches remote and local camera and audio off on pause and back on when the screen
 * returns. onDestroy tears down the sensor, the room, the login, the IM listener and the timer.
 */
package com.zalravel.kaihu.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.apexsoft.cowork.AxIMAndroidAPI;
import com.apexsoft.cowork.AxIMMessageListener;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatDefine;
import com.zalravel.tzt.android.util.XmlParser;
import com.zalravel.tzt.android.config.ResourceUtils;

/**
 * Video verification screen. It takes the remote user id, the agent name and the customer name
 * from the intent, runs an AnyChat session, and returns the verification result to the caller when
 * a type 671 message arrives.
 */
public class VideoActivity extends Activity implements
        OnClickListener ,AxIMMessageListener,AnyChatBaseEvent{

    /**
     * The remote AnyChat user id. Camera and speak calls below pass -1 instead when they target
     * the local side.
     */
    int userID;
    SurfaceView remoteView;// 远程用户视频
    String agentName;
    private String roomNo ;
    public AnyChatCoreSDK anyChat;
    private Button endVideo;
    String customerName;
    private AxIMAndroidAPI imApi;
    /**
     * videoResult starts as the string "false". A 671 that arrives with no 672 before it therefore
     * reports failure, with a null reason and an empty step.
     */
    private  String videoResult="false";//视频认证结果
    private  String videoReason=null;//失败原因
    private  String stepKey="";//认证失败的步骤
    private   TimerTextView timerTv;
    OnClickListener clickListener = new VideoEmptyClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = this.getIntent();
        // parseInt throws if the UserID extra is missing or not a decimal number, so the caller
        // must supply it as a numeric string.
        userID = Integer.parseInt(intent.getStringExtra("UserID"));// anychat用到
        agentName = intent.getStringExtra("ZXKF");
        customerName = intent.getStringExtra("KHName");
        // The SDK must exist before initView, which binds views to it and issues camera and speak
        // controls.
        initSdk();// 初始化anychat
        initView();// 初始化控件
    }

    private void initSdk() {
        anyChat = new AnyChatCoreSDK();
        anyChat.SetBaseEvent(this);// 设置消息回调接口
        anyChat.mSensorHelper.InitSensor(this);// 为了使sdk更好应对方向的变化·在activity开始时初始化sdk
        AnyChatCoreSDK.mCameraHelper.SetContext(this);// 设置用于向sdk提供摄像头以及屏幕旋转信息的上下文
    }

    /**
     * Replacing the layout params with new RelativeLayout params also drops any positioning rules
     * the remote view had from its layout file.
     */
    final void setRemoteSurfaceSize(int width, int height) {
        remoteView.setLayoutParams(new RelativeLayout.LayoutParams(
                width, height));
    }

    private void initView() {
        // Views are looked up by name through ResourceUtils rather than by generated ids.
        setContentView(ResourceUtils.getLayoutId(this, "ht_video_room"));

        endVideo = (Button) findViewById(ResourceUtils.getViewId(this, "btn2"));
        endVideo.setOnClickListener(new VideoExitDialogClickListener(this));

        //找出layout布局中的surfaceView设置大小，用于UI排版
        localView = (SurfaceView) findViewById(ResourceUtils.getViewId(this,
                "surface_local"));
        remoteView = (SurfaceView) findViewById(ResourceUtils.getViewId(this,
                "surface_remote"));

        //设置本地和对方摄像头surfaceView的类型
        if (AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_LOCALVIDEO_CAPDRIVER) == AnyChatDefine.VIDEOCAP_DRIVER_JAVA){
            localView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);//设置本地视频显示
        }
        if (AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_VIDEOSHOW_DRIVER_CTRL) == AnyChatDefine.VIDEOSHOW_DRIVER_JAVA){
            // With the Java display driver, the remote surface is bound to a video slot, and that
            // slot is assigned to userID so the remote stream is drawn there.
            int index = anyChat.mVideoHelper.bindVideo(remoteView.getHolder());//设置对方视频显示
            anyChat.mVideoHelper.SetVideoUser(index, userID);
        }
        // 获取远程对方视频层大小·布局监听器
        remoteView.getViewTreeObserver().addOnGlobalLayoutListener(
                new RemoteLayoutListener(this));

        remoteView.getHolder().setKeepScreenOn(true);// 设置屏幕常亮

        // Remote video and audio are opened here. The same calls run again in updateUserStatus
        // whenever the screen comes back.
        anyChat.UserCameraControl(userID, 1);
        anyChat.UserSpeakControl(userID, 1);

        localView.setOnClickListener(this);
        // The local preview is drawn above the remote view, so it stays visible where the two
        // overlap.
        localView.setZOrderOnTop(true);
        localView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Front camera choice: with the Java capture driver and more than one camera, the helper
        // selects the front one. Otherwise the first enumerated device whose name contains Front
        // is chosen, and with one device or none the default stays.
        if (AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_LOCALVIDEO_CAPDRIVER) == AnyChatDefine.VIDEOCAP_DRIVER_JAVA) {
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {//如果有多个摄像头则打开前置
                AnyChatCoreSDK.mCameraHelper
                        .SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
            }
        } else {
            String[] videoList = anyChat.EnumVideoCapture();
            if (videoList != null && videoList.length > 1) {
                for(int i=0;i<videoList.length;i++){
                    if (videoList[i].indexOf("Front")>=0){
                        anyChat.SelectVideoCapture(videoList[i]);
                        break;
                    }
                }
            }
        }

        anyChat.UserCameraControl(-1, 1);// 打开本地视频
        anyChat.UserSpeakControl(-1, 1);// 打开本地音频
    }

    // 视频聊天中，视频回调
    @Override
    public void HandleMessage(String message, int msgType, int subCode) {
        // Only types 671 and 672 are acted on. Any other type is ignored.
        if (msgType == 671) {//退出或断开连接
            Log.e("WBDDD","视频结束"+message);
            // The body of a 671 message is taken as the room number.
            roomNo=message;
            if (timerTv!=null) {
                timerTv.stopTimer();
            }

            // The starting intent is reused as the result intent, so its original extras travel
            // back alongside the four result strings.
            Intent intent = getIntent();//获取视频结果，跳转相关地址
            Bundle bundle=new Bundle();
            bundle.putString("videoResult", videoResult);
            bundle.putString("videoReason", videoReason);
            bundle.putString("stepkey", stepKey);
            bundle.putString("roomNo", roomNo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);//接收到返回值



            this.finish();
        }else if (msgType == 672) {//视频返回结果
            Log.e("WBDDD",message);
            // A 672 message carries XML. Its param attribute is the result, and its reason
            // attribute is the failure text, optionally followed by a step key in angle brackets.
            // Example: reason "face unclear<step3>" has '<' at 12 and '>' at 18, giving
            // videoReason "face unclear" and step "step3".
            XmlParser parser=new XmlParser();
            parser.parseString(message);
            videoResult=parser.getAttributeValue("param");
            videoReason=parser.getAttributeValue("reason");//失败原因
            String step="";
            int openIndex=videoReason.indexOf("<");
            // A '<' at position 0 is not split off, so the whole reason is kept. When '>' is
            // missing or comes before '<', the reason is still cut at '<' but no step is taken.
            if (openIndex>0) {
                int closeIndex=videoReason.indexOf(">");
                if (closeIndex>=openIndex) {
                    step=videoReason.substring(openIndex+1, closeIndex);
                }

                videoReason=videoReason.substring(0,openIndex);

            }else {
                step="";
            }
            //保存认证失败的步骤
            if (step!=null&&step.length()>0) {
                stepKey=step;
            }
            Log.e("FalseSetp","videoFalseSetp="+stepKey+";videoActivity");
        }
    }

    @Override
    public void OnAnyChatConnectMessage(boolean isconnected) {

    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        Log.e("********VideoActivity*********", "OnAnyChatEnterRoomMessage");
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int errorCode) {// 视频断开连接
        anyChat.UserCameraControl(userID, 0);
        anyChat.UserSpeakControl(userID, 0);
        anyChat.UserCameraControl(-1, 0);
        anyChat.UserSpeakControl(-1, 0);
    }

    @Override
    public void OnAnyChatLoginMessage(int userid, int errorCode) {
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int userNum, int roomId) {
        Log.e("********VideoActivity*********", "OnAnyChatOnlineUserMessage   "
                + userNum);
        // Every online-user update reopens remote and local media.
        updateUserStatus();
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnterRoom) {
        Log.e("********VideoActivity*********",
                "OnAnyChatUserAtRoomMessage" + dwUserId);
        // Only the remote user's entry or exit toggles media. Events for any other user are
        // ignored.
        if (dwUserId == userID) {
            if (!bEnterRoom) {
                anyChat.UserCameraControl(dwUserId, 0);
                anyChat.UserSpeakControl(dwUserId, 0);
            } else {
                anyChat.UserCameraControl(dwUserId, 1);
                anyChat.UserSpeakControl(dwUserId, 1);
            }
        }
    }

    private void updateUserStatus() {
        anyChat.UserCameraControl(userID, 1);
        anyChat.UserSpeakControl(userID, 1);
        anyChat.UserCameraControl(-1, 1);
        anyChat.UserSpeakControl(-1, 1);
    }

    private SurfaceView localView;


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs in order: sensor, leave room, logout. An exception is printed so that the
        // IM and timer cleanup below still runs.
        if (anyChat != null) {
            try {
                anyChat.mSensorHelper.DestroySensor();

                anyChat.LeaveRoom(-1);
                anyChat.Logout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The IM API is stopped, unregistered and set to null, so a later onResume would build
            // a new one.
            if (imApi!=null) {
                imApi.StopAgent();
                imApi.UnRegisterMessageListener(this);
                imApi=null;
            }

            if (timerTv!=null) {
                timerTv.stopTimer();
            }

        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so it cannot close the screen. Every other key returns false without
        // the base class handling.
        boolean isback = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isback=true;
                break;
            default:
                break;
        }
        return isback;
    }


    /**
     * paused records that onPause has switched media off. It stays true until onRestart or
     * onResume reopens media.
     */
    boolean  paused=false;
    boolean  restored=false;

    @Override
    protected void onPause() {
        super.onPause();
        paused=true;
        // Media is stopped on pause and reopened through updateUserStatus: in onRestart after a
        // stop, in onResume when the screen was only paused.
        anyChat.UserCameraControl(userID, 0);
        anyChat.UserSpeakControl(userID, 0);
        anyChat.UserCameraControl(-1, 0);
        anyChat.UserSpeakControl(-1, 0);
    }

    @Override
    protected void onRestart() {
        // 重新绑定远程视频并打开摄像头和扬声器
        super.onRestart();

        // After a stop the surface can be recreated, so the remote view is bound to a video slot
        // again before media is reopened.
        if (AnyChatCoreSDK.GetSDKOptionInt(AnyChatDefine.BRAC_SO_VIDEOSHOW_DRIVER_CTRL) == AnyChatDefine.VIDEOSHOW_DRIVER_JAVA) {
            int index = anyChat.mVideoHelper.bindVideo(remoteView.getHolder());// 设置远程视频数据回调
            anyChat.mVideoHelper.SetVideoUser(index, userID);            // 设置远程视频显示
        }
        updateUserStatus();
        // Clearing paused here stops the onResume that follows onRestart from reopening media a
        // second time.
        paused=false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The IM API is built on the first resume and kept across later ones, since only onDestroy
        // clears it.
        if (imApi==null) {
            imApi=new AxIMAndroidAPI(getApplicationContext());
            imApi.RegisterMessageListener(this);
        }
        if (paused) {
            updateUserStatus();
            paused=false;
        }
        AnyChatCoreSDK.SetSDKOptionInt(1, 0);
    }

}
