/*
 * Runs the video identity-witness step of mobile account opening: it reads server, customer and
 * result URLs from the launching intent, sets up the AnyChat SDK and an imApi agent session, and
 * shows waiting, queue and connected states. Startup requests the recorder server list. The reply
 * arrives through HandleMessage (mainCode 757), and selectRecorder stores one server in
 * recorderServer, which startVideoAgent needs before it calls StartAgent. Every HandleMessage call
 * is forwarded to mHandler as a Message whose what is the mainCode. When the agent shows up in the
 * room, VideoActivity is started with request code 100. Its result is passed back to the caller as
 * a URL and reported to the back end.
 */
package com.zalravel.kaihu.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apexsoft.cowork.AxIMAndroidAPI;
import com.apexsoft.cowork.AxIMCameraDeviceInfo;
import com.apexsoft.cowork.AxIMMessageListener;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.ConfigEntity;
import com.bairuitech.anychat.ConfigService;
import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.config.ResourceUtils;
import com.zalravel.tzt.android.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.videoengine.CaptureCapabilityAndroid;

/**
 * 开户视频见证页面
 */
public class HtKaiHuVideoActivity extends Activity implements AxIMMessageListener,AnyChatBaseEvent{
	AnimationDrawable anim = null;
    /**
     * Only the exact value "true" counts as a pass in finishWithResult, while reportVideoResult
     * sends the failure code only for the exact value "false".
     */
    public  String videoResult="false"; //保存视频审核结果
	public String videoReason=null; //保存视频审核失败原因
	public String stepKey=""; //保存视频审核失败跳转的连接Tag 点击确定后跳转该Tag
	private Handler mHandler = null;
	private String ccServer;
	private String ccPort;
	private String extraParam;
	private String videoParam;
	String thirdUrl;
	private String customerName;
	String roomNo=null;
	String queuePosition;
	private String operatorType="0";
	/**
	 * Inclusive upper bound on an entry's latency field, used by the carrier filters in
	 * selectRecorder and by the telecom fallback list, but not by its default branch.
	 */
	private int maxLatency=15;
	/**
	 * Stays null until selectRecorder finds a matching entry, and startVideoAgent shows an error
	 * dialog instead of starting while it is null.
	 */
	private String recorderServer=null;
	public AnyChatCoreSDK anyChatSdk;
	private ConfigEntity configEntity;
	private boolean frontCamera = false;
	private AxIMAndroidAPI imApi = null;
	/**
	 * Counts mainCode 8 events, so that only the first one is shown as "connecting" and later ones
	 * as a close request.
	 */
	private int closeRequestCount = 0;
	private boolean videoConnected = false;
	
	//页面一
	private LinearLayout pageOne ;
	//页面二视频等待请求
	private LinearLayout pageTwo ;
	//视频互动 - 短城 - 等待中
	LinearLayout linkVideoStartLayout; 
	//视频互动 - 短城 - 队列中
	LinearLayout linkVideoQueueLayout;
	//厂商视频连接成功
	private LinearLayout linkVideoSuccessLayout;
	// 视频互动提示文字 - 短城 - 视频启动
	TextView videoStatusText;
	// 视频互动提示文字 - 短城 - 队列中 - 带续时长
	TextView queueStatusText;
	// 全屏动画imageView
	private ImageView animView ;
	// 短城 - 放弃等待按钮
	private Button leftButton ; 
	private CaptureCapabilityAndroid[] captureCapabilities = null;
	/**
	 * Voice-call volume captured by openSpeaker and written back by closeSpeaker.
	 */
	private int savedVolume;  
	
	String clientType="android";
	String extraInfo = "";
	private String agentName = "";
	private String uuid	= "";	//手机唯一号
	private String workGroup = "";
	
	private String fxcBaseUrl = "";
	private String khlxUrl = "";
	private String successUrl = "";
	private String failUrl = "";
	private String modifyNote = "";
 
	/**
	 * 正则取出标签中的内容
	 * @param str
	 * @return
	 */
	public static String extractText(String str) {  
	    // Returns the first run of text between a '>' and the next '<' that contains no angle
	    // brackets, or "" when there is none; for example "<a>x</a>" gives "x", and "<a/>" gives
	    // "".
	    String regex =">([^<>]*)<"; // 正则表达式定义  
	    String msg = "";  
	    Pattern p=Pattern.compile(regex);  
	    Matcher m=p.matcher(str);  
	    if(m.find()) {  
	    	msg=m.group(1);  
	    }  
	    return msg;  
	}
	/**
	 * Builds the SDK only once, while anyChatSdk is null. configEntity must already be loaded,
	 * which initViews does just before this call. InitSDK runs before applySdkOptions, so the
	 * options are set on an initialised SDK.
	 */
	private void initSdk(){
		if (anyChatSdk == null){
			anyChatSdk = new AnyChatCoreSDK();
			anyChatSdk.SetBaseEvent(this);
			if (configEntity.mUseARMv6Lib != 0)
				AnyChatCoreSDK.SetSDKOptionInt(17, 1);
			
			anyChatSdk.InitSDK(Build.VERSION.SDK_INT, 0);
			applySdkOptions();
		}
	}
	
	private void loadDisplayMetrics(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	
	}
	
	private void applySdkOptions()
	{
		// Loads a fresh copy into a local variable that hides the field, so the options follow the
		// stored config at this moment rather than the field.
		ConfigEntity configEntity = ConfigService.LoadConfig(getApplicationContext());
		if (configEntity.mConfigMode == 1)// 自定义视频参数
		{
			// 设置本地视频编码的码率（如果码率为0，则表示使用质量优先模式）
			AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.mVideoBitrate);// 码率
			// A bitrate of 0 means quality-first mode, so only then is the quality option sent;
			// with mVideoFps 15, for example, the key-frame interval below becomes 60.
			if (configEntity.mVideoBitrate == 0)
			{
				// 设置本地视频编码的质量
				AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.mVideoQuality);// 视频质量
			}
			// 设置本地视频编码的帧率
			AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.mVideoFps);// 帧率
			// 设置本地视频编码的关键帧间隔
			AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.mVideoFps * 4);// 关键帧间隔
			AnyChatCoreSDK.SetSDKOptionInt(38, configEntity.mResolutionWidth);
			AnyChatCoreSDK.SetSDKOptionInt(39, configEntity.mResolutionHeight);
			// 设置视频编码预设参数（值越大，编码质量越高，占用CPU资源也会越高）
			AnyChatCoreSDK.SetSDKOptionInt(34, 
					configEntity.mVideoPreset);
		}
		
		AnyChatCoreSDK.SetSDKOptionInt(35,
				configEntity.mConfigMode);
		AnyChatCoreSDK.SetSDKOptionInt(40,
				configEntity.mEnableP2P);// P2P设置
		
		AnyChatCoreSDK.SetSDKOptionInt(
				92, configEntity.mVideoOverlay);
		
		
		AnyChatCoreSDK.SetSDKOptionInt(3, 
				configEntity.mEnableAEC);// AEC回音消除设置
 
		AnyChatCoreSDK.SetSDKOptionInt(	18,
				configEntity.mUseHWCodec);	// 硬件编解码
		
		AnyChatCoreSDK.SetSDKOptionInt(
				94, 
				configEntity.mVideoRotateMode);
		
		AnyChatCoreSDK.SetSDKOptionInt(96, 
				configEntity.mFixColorDeviation);
		
		AnyChatCoreSDK.SetSDKOptionInt(84, 
				configEntity.mVideoShowGPURender);
		
		AnyChatCoreSDK.SetSDKOptionInt(98, 
				configEntity.mVideoAutoRotation);
		AnyChatCoreSDK.SetSDKOptionInt(1, 0);
		AnyChatCoreSDK.SetSDKOptionInt(21, 1);
	}

	@Override
	public void HandleMessage(final String message, int mainCode, int subCode) {
		String mess = "";
		// For both 669 and 8 the room is left and the SDK logged out before the text is chosen, so
		// either event ends the AnyChat session.
		if(mainCode==669||mainCode==8){
			anyChatSdk.LeaveRoom(-1);
			anyChatSdk.Logout();
			
		}
		if (mainCode == 669) {
			mess = "请求关闭视频";
		} else if (mainCode == 8) {
			// The first mainCode 8 reads as "connecting" and each later one as a close request;
			// for example, the second event finds the count at 1 and takes the else branch.
			if(closeRequestCount == 0){
				mess = "正在进行视频连接...";
				closeRequestCount++;
			}else{
				mess = "请求关闭视频";
				closeRequestCount++;
			}
		} else if (mainCode == 2) {
			mess = "登录成功";
		} else if (mainCode == 662) {
			mess = "当前无座席，要求离开请求队列,同时关闭视频";
			
		} else if (mainCode == 663){
			// 高位为当前排队位置
			int queuePos = subCode >>8;
			// The queue position sits in the bits above the low 8, so a subCode of 768 (0x300)
			// gives position 3.
			queuePosition = String.valueOf(queuePos);
			mess = "您当前排在" + String.valueOf(queuePos)
					+ "位,等待视频人员响应，请稍候...";
		} else if (mainCode == 664){
			mess = "加入座席请求队列失败，可能当前无座席或工作组不存在，请稍候再试!";
			
		} else if (mainCode == 670) {
			mess = "视频见证服务开始（从座席房间会话建立起，此时视频可能尚未连接）";
			// A non-empty message must contain both jid-workgroup and jid-agent elements, because
			// [0] takes the first match and an empty result array would throw.
			if(message.length()>0){
				extractText(findTags("jid-workgroup", message)[0]);
				// 取出座席名并去掉@apex后缀
				agentName = extractText(findTags("jid-agent", message)[0]);
                // For example, "agent01@apex" is cut by five characters to "agent01", which must
                // equal the room user names built in OnAnyChatOnlineUserMessage.
                if(agentName.endsWith("@apex")){
                	agentName = agentName.substring(0, agentName.length() - 5);
                }
				Log.e("1", "agent_jzr="+agentName);
			}
			

		} else if (mainCode == 671) {
			mess = message;
		}else if(mainCode == 672){
			Log.e("WBDDD",message);
			mess = message;
		}else if (mainCode == 689) {
			mess = "视频连接初始化";
		}else if (mainCode == 690) {
			System.out.println(message);
			mess = "视频连接完成（session层连接完成，此时音视频数据通讯层存在不通的可能）";
		
		}else if (mainCode == 691) {
			mess = "视频连接结束";
			videoConnected = false;
		
		}
		else if (mainCode == 673) {
			mess = "座席等待超时,请放弃等待后再重试!";
		}else if(mainCode == 757){
			System.out.println("录制服务器列表-------"+message);
			// The recorder list is parsed only when non-empty, and mess stays "" for this code.
			if(message != null && message.length() > 0){
				selectRecorder(message);
			}
		}else if(mainCode == 758){
			Log.d("WBDDD","返回anchat的ip，port，房间号-------"+message);
			mess = message;
		}
		
		System.out.println(mess);
		System.out.println("sub_code=="+subCode);
		// Codes not listed above still reach the handler, with an empty text, and mHandler must
		// exist before the first callback, which onCreate ensures by calling initHandler before
		// initViews.
		Message msg = new Message();
		msg.what = mainCode;
		msg.obj = mess;
		mHandler.sendMessage(msg);
	}
	
	// 继承AnyChatBaseEvent所实现的抽象函数，以下为回调事件函数(以回调函数出现即表示事件发出)
	// SDK与服务器的连接状态发生变化时，触发的回调函数（参数：bSuccess返回该SDK是否连接服务器成功）
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) 
	{
		if(!bSuccess)
		{
			Toast.makeText(this, "连接服务器失败，自动重连，请稍候...", Toast.LENGTH_SHORT).show();
		}
	}
	// 登录服务器结果回调函数（参数：dwUserId本地用户ID，errorCode错误码）
	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int errorCode)
	{
		// An errorCode of 0 switches from the queue layout to the success layout and hides the
		// wait-time text; any other code only updates the status text.
		if(errorCode == 0)
		{
			Toast.makeText(this, "登录成功！", Toast.LENGTH_SHORT).show();
			linkVideoSuccessLayout.setVisibility(View.VISIBLE);
			linkVideoQueueLayout.setVisibility(View.GONE);
			
			TextView waitTimeTV = (TextView)findViewById(ResourceUtils.getViewId(this,"waitTimeText"));
			
			waitTimeTV.setVisibility(View.GONE);
			
			this.videoStatusText.setText("视频连接已成功,请根据提示进行操作");
			
		}else
		{
			Toast.makeText(this, "登录失败，错误代码：" + errorCode, Toast.LENGTH_SHORT).show();
			this.videoStatusText.setText("登录失败，错误代码：" + errorCode);
		}
	}
	// 进入房间事件回调函数（参数：dwRoomId房间号，errorCode错误码）
	@Override
	public void OnAnyChatEnterRoomMessage(int roomId, int errorCode)
	{
	}
	// 用户进入/离开房间时的相关处理，dwUserId用户ID号，bEnter为true表示进入房间，为false表示离开房间
	@Override
	public void OnAnyChatUserAtRoomMessage(int userId, boolean enter)
	{
		// Any user entering the room opens VideoActivity for request code 100 with that user's id,
		// the agent name and the customer name; leaving does nothing.
		if(enter)
		{	
			Log.d("", anyChatSdk.GetUserName(userId)+" 进入房间");
			Intent intent = new Intent();
			intent.putExtra("UserID",String.valueOf(userId));
			intent.putExtra("ZXKF",agentName); //座席名(绑有客服帐号的用户)
			intent.putExtra("KHName",customerName);
			intent.setClass(this, VideoActivity.class);
			startActivityForResult(intent, 100);
		}
	}
	// 视频连接断开事件回调函数（参数：errorCode视频通讯层错误代码）
	@Override
	public void OnAnyChatLinkCloseMessage(int errorCode) 
	{	
		Toast.makeText(this, "连接关闭，error："+errorCode, Toast.LENGTH_SHORT).show();
	}
	// 在线用户列表事件处理
	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId)
	{
		int[] onlineUsers = anyChatSdk.GetOnlineUser();
		Log.d("", "房间在线人数"+onlineUsers.length);
			
		// Each online name is cut before its first '@', or before its first '/' when there is
		// none, so "agent01@apex/x" and "agent01/x" both become "agent01". Users with the same
		// short name overwrite one another, keeping the last.
		if(onlineUsers.length>=1){
			HashMap<Object,Object> userIds=new HashMap<Object,Object>();
			for (int i=0;i<onlineUsers.length;i++){
				Log.d("", anyChatSdk.GetUserName(onlineUsers[i])+" 在房间");
				String userName ;
				userName = anyChatSdk.GetUserName(onlineUsers[i]);
    			if(userName.indexOf("@")!=-1){
    				userName = userName.substring(0, userName.indexOf("@"));
    			}else if(userName.indexOf("@")==-1 && userName.indexOf("/")!=-1){
    				userName = userName.substring(0, userName.indexOf("/"));
    			}
    			
    			userIds.put(userName, onlineUsers[i]);
			}
			// VideoActivity opens only when agentName, taken from the 670 event, matches one of
			// the short names.
			if(userIds.containsKey(agentName)){
				Intent intent = new Intent();
				intent.putExtra("UserID",String.valueOf(userIds.get(agentName)));
				intent.putExtra("ZXKF",agentName); //座席名(绑有客服帐号的用户)
				intent.putExtra("KHName",customerName);
				intent.setClass(this, VideoActivity.class);
				startActivityForResult(intent, 100);
			}
		}
	}
	
	public void initViews(){
		// The layout must be set before the findViewById calls below, and configEntity must be
		// loaded before initSdk.
		setContentView(ResourceUtils.getLayoutId(this, "ht_kaihu_video"));
		loadDisplayMetrics();
		configEntity = ConfigService.LoadConfig(this);
		initSdk();
		
		// 获得AnimationDrawable动画对象
		animView = (ImageView) findViewById(ResourceUtils.getViewId(this, "animView"));
		this.anim = (AnimationDrawable) animView.getBackground();
		// Stopping before starting makes the frame animation begin again from its first frame.
		anim.stop();
		anim.start();
		
		// 获取开户UI上面的模块
		pageOne = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "page_one"));
		pageTwo = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "page_two"));
		
		linkVideoStartLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "zl_linkvideo_start"));
		linkVideoQueueLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "zl_linkvideo_queue"));
		linkVideoSuccessLayout =  (LinearLayout) findViewById(ResourceUtils.getViewId(this, "zl_linkvideo_success"));
		
		this.videoStatusText = (TextView)findViewById(ResourceUtils.getViewId(this, "videoStatusText"));
		this.queueStatusText = (TextView)findViewById(ResourceUtils.getViewId(this, "queueStatusText"));
		
		this.leftButton = (Button)findViewById(ResourceUtils.getViewId(this, "letf_Btn"));
		
		this.leftButton.setOnClickListener(new AbandonWaitClickListener(this));
		
		// 获取录制服务器列表
		requestRecorderList();
	}
	
	/**
	 * 提取录制服务器列表并选择可用服务器
	 * @param recorderList
	 */
	public void selectRecorder(String recorderList){
		// Expects entries separated by '&', each with at least five ';' fields: the server in
		// field 0, the carrier text in field 1, an integer latency in field 2 and the protocol
		// text in field 4.
		List<String> operatorList = new ArrayList<String>();
		List<String> allTelecomList = new ArrayList<String>();
		String[] recorders = recorderList.split("&");
		for(int i = 0; i < recorders.length; i++){
			String[] recorderInfo = recorders[i].split(";");
			int latency = Integer.valueOf(recorderInfo[2]);
			// With operatorType at its initial "0", the default branch applies and keeps every
			// anychat entry, whatever its carrier or latency.
			switch (Integer.valueOf(operatorType)) {
			case 1:
				//电信
				if(recorderInfo[1].contains("电信") && latency <= maxLatency && recorderInfo[4].contains("anychat")){
					operatorList.add(recorderInfo[0]);
				}
				break;
			case 2:
				//联通
				if(recorderInfo[1].contains("联通") && latency <= maxLatency && recorderInfo[4].contains("anychat")){
					operatorList.add(recorderInfo[0]);
				}
				break;
			case 3:
				//移动
				if(recorderInfo[1].contains("移动") && latency <= maxLatency && recorderInfo[4].contains("anychat")){
					operatorList.add(recorderInfo[0]);
				}
				break;
			default:
				if(recorderInfo[4].contains("anychat")){
					operatorList.add(recorderInfo[0]);
				}
				break;
			}
			//所有电信服务器列表
			if(recorderInfo[1].contains("电信") && latency <= maxLatency && recorderInfo[4].contains("anychat")){
				allTelecomList.add(recorderInfo[0]);
			}
		}
		if(operatorList.size() > 0){
			// Picks a uniform random index; with three candidates and a random value of 0.7, (int)
			// 2.1 gives index 2. If both lists are empty, recorderServer keeps its old value.
			recorderServer = operatorList.get((int)(Math.random() * operatorList.size()));
			Log.e("WBDDD", recorderServer);
		}else{
			if(allTelecomList.size() > 0){
				recorderServer = allTelecomList.get((int)(Math.random() * allTelecomList.size()));
				Log.e("WBDDD", recorderServer);
			}
		}
	}
	
	/**
	 * 解析XML
	 * @param str 标签名
	 * @param source 原XML字符串
	 * @return
	 */
	public String[] findTags(String str, String source){
		// Matches either a paired element "<tag ...>...</tag>" (non-greedy, so the first closing
		// tag ends it) or a self-closing "<tag .../>". Because '.' does not match line breaks
		// here, a paired element that spans lines is not returned.
		Pattern pattern = Pattern.compile("<" + str + "[^>]*?((>.*?</" + str + ">)|(/>))");
		Matcher matcher = pattern.matcher(source);
		
		ArrayList<String> list = new ArrayList<String>();
		while (matcher.find())
			list.add(matcher.group());
		String result[] = new String[list.size()];
		result = list.toArray(result);
		list.clear();
		return result;
	}
	
	public void initHandler(){
		
		this.mHandler=new MessageHandler(this);
	}
	
	// 完成操作，关闭当前页面
	public void finishWithResult(){
		//关闭视频通道
		stopVideo();
		//客户填写完成后，直接审核通过
		if(videoResult.equals("true")){
			// Stops the video channel before the result is set, on both the pass and the fail
			// path.
			Intent localIntent=this.getIntent();
			// Fills the "($khsp)" and "($jzr)" placeholders of the success URL with the room
			// number and agent name, and also returns both as extras.
			successUrl = successUrl.replace("($khsp)", roomNo);
			successUrl = successUrl.replace("($jzr)", agentName);
			localIntent.putExtra("khsp",roomNo);
			localIntent.putExtra("jzr",agentName);
			localIntent.putExtra("url", successUrl);
			this.setResult(RESULT_OK,localIntent);
			Toast.makeText(HtKaiHuVideoActivity.this,"视频审核已通过!",Toast.LENGTH_SHORT).show();
			finish();
		}else {  //视频审核未通过
			Intent localIntent=this.getIntent();	//获取到了url 读取其中的内容 然后返回数据到开户页面
			// The step key is appended as a query parameter; for example "done" becomes
			// "done?stepkey=s1", and "done?a=1" becomes "done?a=1&stepkey=s1".
			if(failUrl.indexOf("?")<0){
				failUrl += "?stepkey="+stepKey;
			}else{
				failUrl += "&stepkey="+stepKey;
			}
			Log.e("FalseSetp","stepkey="+stepKey+";HtKaiHuvideoActivity");
			localIntent.putExtra("url", failUrl);
			// Both outcomes return RESULT_OK with the URL in "url". The failure
			// branch does not call finish() itself and leaves that to the dialog listener.
			this.setResult(RESULT_OK,localIntent);
			// When no reason was returned, string concatenation puts the text "null" inside the
			// parentheses.
			String strMsg ="抱歉!您的视频身份审核未通过(";
			strMsg+=videoReason;
			strMsg+=")!";
			//对话框，通知视频审核结果
	        new ConfirmDialog(this, 0, "系统提示", strMsg, 1, new ConfirmFinishListener(this), null);	        
		}
	}
	
	// 获取录制服务器列表
	public void requestRecorderList(){
		requestAudioServerList();
	}
	
	// 启动客服代理
	public void startVideoAgent(){
		// 如果未成功获取可用录制服务器
		if(recorderServer == null){
			// Shown when selectRecorder has not yet stored a server, so no agent is started.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("抱歉，暂无可用视频录制服务器，请稍候重试!")
			.setPositiveButton("确定", new EmptyDialogClickListener(this)).show();
		}else{
			// 获取AnyChat显示区域Layout
			LinearLayout llLocalView = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "llLocalView"));
			
			// 获取是否在服务的状态
			if(imApi == null)
			{
				// Created lazily and shared with requestAudioServerList, and registered as this
				// activity's listener when created.
				imApi = new AxIMAndroidAPI(getApplicationContext());
				// 注册监听
				imApi.RegisterMessageListener(this);
			}
			// 如果当前正在服务,就不启动
			if(imApi.IsInService())
			{
				new AlertDialog.Builder(this)
				.setTitle("当前正在服务中...")
				.create().show();
			}else
			{	
				List<AxIMCameraDeviceInfo> deviceList = imApi.GetCameraDeviceList();
				if(deviceList.size() > 0)
				{
					// 遍历摄像头设备
					int i = 0;
					// Takes the first camera whose unique name contains "Facing front" at an index
					// above 0, and marks it as the front camera.
					for(; i < deviceList.size(); i++)
					{
						AxIMCameraDeviceInfo cameraInfo= deviceList.get(i);
						
						if(cameraInfo.deviceUniqueName != null && cameraInfo.deviceUniqueName.length() > 0)
						{
							// 如果是前置摄像头,就使用前置的
							if(cameraInfo.deviceUniqueName.indexOf("Facing front") > 0)
							{
								frontCamera = true;
								break;
							}
						}
					}
					// 没有前置摄像头时使用第一个
					if(i >= deviceList.size()){
						// When no front camera matched, the loop leaves i equal to the list size,
						// so it falls back to the first device.
						i = 0;
					}
					imApi.SetCameraDeviceName(deviceList.get(i).deviceUniqueName);
					Log.d("MainActivity",deviceList.get(i).deviceUniqueName);
				}
				// 启动代理服务器
				int port = 0;
				// A missing or non-numeric port leaves port at 0 after printing the exception.
				if(ccPort != null){
					try{
						port = Integer.valueOf(ccPort.trim());
					}catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				String url;
				// Avoids a double slash when joining; for example "base/" and "/path" give
				// "base/path". Any other pair is concatenated as is.
				if(fxcBaseUrl.endsWith("/") && khlxUrl.startsWith("/")){
					url = fxcBaseUrl.substring(0,fxcBaseUrl.length()-1)+khlxUrl;
				}else {
					url = fxcBaseUrl+khlxUrl;
				}
				// The uuid is appended directly to the joined URL inside the url element, and
				// customerName is inserted as it stands at this point.
				videoParam = "<param><external-video-proxy>"+"anychat"+"</external-video-proxy>" +
						"<khjlid>0</khjlid><khjlmc>网上开户</khjlmc>\t" +
						"<khxm>"+customerName+"</khxm>" +
						"<khfs>3</khfs>" +
						"<khfsmc>"+"见证开户2"+"</khfsmc>" +
						"<url>"+url+uuid+"</url>"+
						"</param>";
				Log.e("1",videoParam);
				// The "guest" fallback is applied after videoParam is built, so it reaches only
				// StartAgent's name argument.
				if(customerName == null || customerName.length() == 0){
					customerName = "guest";
				}
				// The rotation argument is "270" when a front camera was chosen and "90"
				// otherwise.
				imApi.StartAgent(ccServer, port, "1", customerName, clientType, videoParam, workGroup, recorderServer, frontCamera ? "270":"90", llLocalView);
			}
		}
	}
	
	public void stopVideo(){
		// imApi is kept after stopping, so calling this again stops the agent and unregisters
		// again.
		if(imApi != null){
			imApi.StopAgent();
			imApi.UnRegisterMessageListener(this);
		}
		if(anyChatSdk != null){
			anyChatSdk.Logout();
		}
		
	}
	
	public void showExitConfirm() {
		new ConfirmDialog(this, 0, "温馨提示", "确定退出手机开户吗?", 0, new ExitKaiHuListener(this), new CancelListener(this));
	}
	
	// 获取可用音频服务器列表
	public void requestAudioServerList(){
		// 获取是否在服务的状态
		if(imApi == null)
		{
			// Lazily created here as in startVideoAgent, since this method runs first from
			// initViews.
			imApi = new AxIMAndroidAPI(getApplicationContext());
			// 注册监听
			imApi.RegisterMessageListener(this);
		}
		// 如果当前正在服务,就不启动
		if(imApi.IsInService())
		{
			new AlertDialog.Builder(this)
			.setTitle("当前正在服务中，请重试！")
			.create().show();
		}else
		{	
			
			// 启动代理服务器
			int port = 0;
			if(ccPort != null){
				try{
					port = Integer.valueOf(ccPort.trim());
				}catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// The reply is expected through HandleMessage, where mainCode 757 hands the list to
			// selectRecorder.
			imApi.GetAgentaudioserverList(ccServer, port, clientType);
			imApi.GetAgentaudioserverList(ccServer, port, clientType);
		}
	}
	
	// 关闭扬声器并恢复通话音量
	public void closeSpeaker(){
		Log.e("WBDDD", "CloseSpeaker");
		try{
			// Switches the speaker off and restores savedVolume only when the speaker is on; any
			// exception is printed and ignored.
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
			if (mAudioManager != null){
				if (mAudioManager.isSpeakerphoneOn()){
					mAudioManager.setSpeakerphoneOn(false);
					mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							savedVolume,0);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// 打开扬声器并调至最大通话音量
	public void openSpeaker(){
		
		try{
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
			if (mAudioManager != null){
				// The current volume is saved on every call, but the speaker and maximum volume
				// are set only when the speaker is off.
				savedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
				if (!mAudioManager.isSpeakerphoneOn()){
					mAudioManager.setSpeakerphoneOn(true);
					mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,   
			                       mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 
			                       0);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// 返回onActivityResult函数处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only RESULT_OK results with extras and request code 100 from VideoActivity are handled;
		// anything else is ignored.
		if(resultCode == RESULT_OK){
			if(data != null && data.getExtras() != null)
			{
				switch (requestCode) {
				case 100:
					String exitVideo = data.getExtras().getString("ExitVideo");
					// An "ExitVideo" of "true" closes the session and this page without setting a
					// result or reporting.
					if(exitVideo != null && exitVideo.equals("true"))
					{
						stopVideo();
						HtKaiHuVideoActivity.this.finish();
					}else{
						roomNo = data.getExtras().getString("roomNo");	//房间号
						videoResult = data.getExtras().getString("videoResult"); //视频审核结果
						videoReason = data.getExtras().getString("videoReason"); //视频审核失败原因
						String newStepKey = data.getExtras().getString("stepkey"); //需要跳转的地方
						// An empty or absent step key keeps the previous stepKey.
						if(newStepKey!=null && newStepKey.length()>0)
						stepKey = newStepKey;
						// The result is set before reporting, and both use the roomNo,
						// videoResult, videoReason and stepKey values just stored.
						finishWithResult();
						reportVideoResult();
					}
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	
	/**
	 * 向后台上报视频审核结果
	 */
	private void reportVideoResult(){
		// Sends the outcome with the client type, the reason, the step key and the room number;
		// the reply goes to NetDataCallback.
		TztNetWork.RequestParams tzRequestParams = new TztNetWork.RequestParams(AppConfig.getInstance().getJyConnection(),
				43017, new NetDataCallback(this));
		tzRequestParams.put("iPhoneKey", hashCode()+"");
		tzRequestParams.put("CardId", clientType);	//上送客户端类型
		// Only the exact value "false" sends "4"; any other value sends "3".
		if(videoResult.equals("false")){
			tzRequestParams.put("videoresult", "4");	//失败
		}else{
			tzRequestParams.put("videoresult", "3");
		}
		tzRequestParams.put("reason", videoReason);
		tzRequestParams.put("stepsub", stepKey);
		tzRequestParams.put("videohomeid", roomNo);//房间编号
		tzRequestParams.put("CFrom", AppConfig.getInstance().getConfig("tztcfrom", 0));
		tzRequestParams.put("TFrom", AppConfig.getInstance().getConfig("tzttfrom", 0));
		tzRequestParams.put("op_station", AppConfig.stationInfo.getDeviceInfo());
		tzRequestParams.send();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On a fresh instance animView is null, so the else branch runs; the page finishes at once
		// only when its views are already set.
		if(this.animView != null){	
				finish();  //关闭该界面
		}else {
	        // 接收传入的参数
	        Intent intent = getIntent();
	        Bundle bundle = null;
			// Without an intent or extras, these fields keep their defaults, which are "" for some
			// and null for others.
			if(intent!=null&&(bundle = intent.getExtras())!=null){
				ccServer = bundle.getString("cowork_cc_server");
				ccPort = bundle.getString("cowork_cc_port");
				uuid = bundle.getString("uuid");
				customerName = bundle.getString("khxm");
				fxcBaseUrl = bundle.getString("cowork_cc_fxckh_apache_url");
				khlxUrl = bundle.getString("khlxurl");
				workGroup = bundle.getString("cowork_cc_workgroup");
				successUrl = bundle.getString("urltrue");
				thirdUrl = bundle.getString("url3");
				failUrl = bundle.getString("urlfalse");
				modifyNote = bundle.getString("modifynote");
			}
			super.onCreate(savedInstanceState);
			// Must come before setContentView, which happens later in initViews.
			requestWindowFeature(Window.FEATURE_NO_TITLE);	// 去掉标题栏
			// 保持屏幕常亮
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			//打开扬声器
			openSpeaker();
			// The handler is created before initViews, because initViews requests the recorder
			// list and replies are posted to mHandler.
			initHandler();

			initViews();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items added.
		return true;
	}
		
	@Override
	protected void onDestroy() {
		// Restores the speaker state and voice volume changed by openSpeaker in onCreate.
		closeSpeaker();
		super.onDestroy();
		// 释放获取的摄像头重要信息
		captureCapabilities = null;
		
		roomNo = null;
		imApi = null;
		ccServer = null;
		ccPort = null;
		extraParam=null;
		videoParam=null;
		recorderServer=null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit confirmation instead of closing the page; other keys
		// return false as not handled.
		boolean bSucceed = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			HtKaiHuVideoActivity.this.showExitConfirm();
		
			bSucceed = true;
			break;
		default:
			bSucceed = false;
			break;
		}
		return bSucceed;
	}
	
	@Override
	protected void onResume() {
		// Reloads the config and re-attaches this activity as the SDK's event handler; anyChatSdk
		// is set in onCreate, before the first resume.
		configEntity = ConfigService.LoadConfig(this);
		anyChatSdk.SetBaseEvent(this);
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The listener onStop took off comes back; imApi is kept through the stop, so stopVideo
		// still stops the agent.
		if (imApi != null) {
			imApi.RegisterMessageListener(this);
		}
	}

	@Override
	protected void onStop() {
		// While stopped, this activity is taken off the imApi listeners, and onRestart registers
		// it again.
		super.onStop();
		if (imApi != null) {
			imApi.UnRegisterMessageListener(this);
		}
	}
}
