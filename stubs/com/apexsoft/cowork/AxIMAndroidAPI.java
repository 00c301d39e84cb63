package com.apexsoft.cowork;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.bairuitech.anychat.AnyChatCoreSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the AxIM (Apex cowork) SDK: the client of the broker's video-witness service
 * (recorder servers, the agents' queue, the agent's verdict), which cannot be had here. Like the
 * SDK's background service there is one per process, so its state is static. It keeps what the
 * app sets (the camera, the agent started and its values); the service's answers come from the
 * far side.
 * The far side: a test plays the service with ServerMessage (757 recorder servers
 * "server;carrier;latency;x;type&...", 663 queue position in sub>>8, 670 the agent, 758 the
 * AnyChat server, port and room "ip,port,room", 672 the verdict, 671 the end with the room).
 * Messages reach the registered listeners asynchronously on the main thread. On 758 the agent's
 * video proxy, as the SDK's "anychat" proxy does, connects AnyChat to that server, logs in with
 * the customer's name given to StartAgent and enters the room.
 */
public class AxIMAndroidAPI {
	private static ArrayList listeners = new ArrayList();
	private static boolean inService = false;
	// what the app set, for a test to read
	public static String cameraDeviceName;
	public static String agentServer, customerName, agentParam, workGroup, recorder, rotation;
	public static int agentPort;
	public static LinearLayout videoView;
	Context context;

	public AxIMAndroidAPI(Context context) {
		this.context = context;
	}

	public void RegisterMessageListener(AxIMMessageListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void UnRegisterMessageListener(AxIMMessageListener listener) {
		listeners.remove(listener);
	}

	public boolean IsInService() {
		return inService;
	}

	/**
	 * The device's cameras, named as webrtc names them ("Camera 1, Facing front, Orientation 270").
	 */
	public List<AxIMCameraDeviceInfo> GetCameraDeviceList() {
		List<AxIMCameraDeviceInfo> list = new ArrayList<AxIMCameraDeviceInfo>();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			list.add(new AxIMCameraDeviceInfo("Camera " + i + ", Facing "
					+ (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
					+ ", Orientation " + info.orientation));
		}
		return list;
	}

	public void SetCameraDeviceName(String name) {
		cameraDeviceName = name;
	}

	/**
	 * Asks the service for the recorder servers; it answers with 757.
	 */
	public void GetAgentaudioserverList(String server, int port, String clientType) {
		agentServer = server;
		agentPort = port;
	}

	/**
	 * Joins the agents' queue; the service then answers with 663 / 670 ...
	 */
	public void StartAgent(String server, int port, String loginType, String name, String clientType,
			String param, String group, String recorderServer, String videoRotation, LinearLayout localView) {
		agentServer = server;
		agentPort = port;
		customerName = name;
		agentParam = param;
		workGroup = group;
		recorder = recorderServer;
		rotation = videoRotation;
		videoView = localView;
		inService = true;
	}

	public void StopAgent() {
		inService = false;
		videoView = null;
	}

	/**
	 * Test hook, the far side: the service sends a message.
	 */
	public static void ServerMessage(final String msg, final int mainCode, final int subCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Object[] all = listeners.toArray();
				for (int i = 0; i < all.length; i++)
					((AxIMMessageListener) all[i]).HandleMessage(msg, mainCode, subCode);
				if (mainCode == 758 && inService)
					joinVideo(msg);
			}
		});
	}

	private static void joinVideo(String msg) {
		String[] v = msg.split("[,;:]");
		AnyChatCoreSDK anyChat = new AnyChatCoreSDK();
		anyChat.Connect(v[0].trim(), Integer.parseInt(v[1].trim()));
		anyChat.Login(customerName, "");
		anyChat.EnterRoom(Integer.parseInt(v[2].trim()), "");
	}
}
