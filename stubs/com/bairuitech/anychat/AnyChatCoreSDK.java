package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Stands in for the AnyChat core SDK (BaiRui AnyChat, a native audio/video client and its server,
 * which cannot be had here). No media flows. Like the native core there is one session per
 * process, so its state is static; each instance only carries the helpers and the event receiver.
 * It keeps the options and controls the app sets and answers each call as the server would, from
 * the values the call carries: Connect, Login (a new user id), EnterRoom / EnterRoomEx (the room,
 * then the online users). Events go asynchronously through the main looper to the receiver of the
 * latest SetBaseEvent, as the SDK calls back on the UI thread.
 * The far side: RemoteUserAtRoom lets a test play a remote user (the agent) entering or leaving.
 */
public class AnyChatCoreSDK {
	public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
	public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
	public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

	private AnyChatBaseEvent baseEvent;
	AnyChatTransDataEvent transDataEvent;

	private static AnyChatCoreSDK current; // 最后设置事件回调的对象
	private static HashMap options = new HashMap();
	private static boolean connected = false;
	private static int nextUserId = 1;
	private static int myUserId = -1;
	private static String myUserName;
	private static int roomId = -1;
	private static LinkedHashMap remoteUsers = new LinkedHashMap(); // 对方用户ID -> 用户名
	private static HashMap cameraControl = new HashMap(); // 用户ID(-1为自己) -> 是否打开视频
	private static HashMap speakControl = new HashMap();
	private static String videoCapture;

	/**
	 * In this stub, InitSDK does nothing and always returns 0; the AnyChat SDK initializes its
	 * native core here.
	 */
	public int InitSDK(int osVersion, int flags) {
		return 0;
	}

	public void SetBaseEvent(AnyChatBaseEvent e) {
		baseEvent = e;
		current = this;
	}

	public void SetTransDataEvent(AnyChatTransDataEvent e) {
		transDataEvent = e;
	}

	public static int SetSDKOptionInt(int optname, int value) {
		options.put(Integer.valueOf(optname), Integer.valueOf(value));
		return 0;
	}

	public static int GetSDKOptionInt(int optname) {
		Integer value = (Integer) options.get(Integer.valueOf(optname));
		return value == null ? 0 : value.intValue();
	}

	public int Connect(String lpServerAddr, int dwPort) {
		connected = lpServerAddr != null && lpServerAddr.length() > 0 && dwPort > 0;
		post(new Event(0, 0, 0, connected));
		return 0;
	}

	public int Login(String lpUserName, String lpPassword) {
		myUserName = lpUserName;
		myUserId = nextUserId++;
		post(new Event(1, myUserId, 0, true));
		return 0;
	}

	public int EnterRoom(int dwRoomId, String lpRoomPass) {
		roomId = dwRoomId;
		post(new Event(2, dwRoomId, 0, true));
		post(new Event(3, remoteUsers.size() + 1, dwRoomId, true)); // 在线人数含自己
		return 0;
	}

	/**
	 * A numeric room name is that room; another name is given a room id of its own.
	 */
	public int EnterRoomEx(String lpRoomName, String lpRoomPass) {
		int id;
		try {
			id = Integer.parseInt(lpRoomName);
		} catch (NumberFormatException e) {
			id = lpRoomName.hashCode() & 0x7fffffff;
		}
		return EnterRoom(id, lpRoomPass);
	}

	public int LeaveRoom(int dwRoomId) {
		roomId = -1;
		cameraControl.clear();
		speakControl.clear();
		return 0;
	}

	public int Logout() {
		LeaveRoom(-1);
		remoteUsers.clear();
		myUserId = -1;
		myUserName = null;
		connected = false;
		return 0;
	}

	public void Release() {
		Logout();
		if (current == this)
			current = null;
	}

	public int UserCameraControl(int dwUserId, int bOpen) {
		cameraControl.put(Integer.valueOf(key(dwUserId)), Boolean.valueOf(bOpen != 0));
		return 0;
	}

	public int UserSpeakControl(int dwUserId, int bOpen) {
		speakControl.put(Integer.valueOf(key(dwUserId)), Boolean.valueOf(bOpen != 0));
		return 0;
	}

	public String[] EnumVideoCapture() {
		String[] names = new String[Camera.getNumberOfCameras()];
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < names.length; i++) {
			Camera.getCameraInfo(i, info);
			names[i] = "Camera " + i + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? " Front" : " Back");
		}
		return names;
	}

	public int SelectVideoCapture(String captureName) {
		videoCapture = captureName;
		return 0;
	}

	/**
	 * The users in the room other than oneself.
	 */
	public int[] GetOnlineUser() {
		if (roomId == -1)
			return new int[0];
		int[] users = new int[remoteUsers.size()];
		Iterator it = remoteUsers.keySet().iterator();
		for (int i = 0; it.hasNext(); i++)
			users[i] = ((Integer) it.next()).intValue();
		return users;
	}

	public String GetUserName(int dwUserId) {
		if (key(dwUserId) == -1)
			return myUserName;
		String name = (String) remoteUsers.get(Integer.valueOf(dwUserId));
		return name == null ? "" : name;
	}

	/**
	 * 0 no camera, 1 closed, 2 open. A remote user's camera is open while the user is in the room.
	 */
	public int GetCameraState(int dwUserId) {
		if (key(dwUserId) == -1)
			return myUserId == -1 ? 0 : (isOn(cameraControl, -1) ? 2 : 1);
		return roomId != -1 && remoteUsers.containsKey(Integer.valueOf(dwUserId)) ? 2 : 0;
	}

	/**
	 * A user's video has the size set by options 38 / 39 (320x240 unset) once it is open and asked
	 * for through UserCameraControl; 0 before.
	 */
	public int GetUserVideoWidth(int dwUserId) {
		return videoOpen(dwUserId) ? size(38, 320) : 0;
	}

	public int GetUserVideoHeight(int dwUserId) {
		return videoOpen(dwUserId) ? size(39, 240) : 0;
	}

	/**
	 * In this stub, SetVideoPos ignores the surface and rectangle and draws nothing; in the
	 * AnyChat SDK it places the user's video on that surface.
	 */
	public int SetVideoPos(int dwUserId, Surface surface, int left, int top, int right, int bottom) {
		return 0;
	}

	/**
	 * No sound flows here, so every volume is silence.
	 */
	public int GetUserSpeakVolume(int dwUserId) {
		return 0;
	}

	/**
	 * Test hook, the far side: a remote user enters (true) or leaves (false) the room. While
	 * oneself is in the room the receiver is told through OnAnyChatUserAtRoomMessage.
	 */
	public static void RemoteUserAtRoom(int dwUserId, String userName, boolean bEnter) {
		if (bEnter)
			remoteUsers.put(Integer.valueOf(dwUserId), userName);
		else
			remoteUsers.remove(Integer.valueOf(dwUserId));
		if (roomId != -1)
			post(new Event(4, dwUserId, 0, bEnter));
	}

	private static int key(int dwUserId) {
		return dwUserId == myUserId ? -1 : dwUserId;
	}

	private static boolean isOn(HashMap control, int key) {
		return Boolean.TRUE.equals(control.get(Integer.valueOf(key)));
	}

	private boolean videoOpen(int dwUserId) {
		return GetCameraState(dwUserId) == 2 && isOn(cameraControl, key(dwUserId));
	}

	private static int size(int optname, int unset) {
		int value = GetSDKOptionInt(optname);
		return value > 0 ? value : unset;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/**
	 * One callback to the current receiver: 0 connect, 1 login, 2 enter room, 3 online users,
	 * 4 user at room.
	 */
	static class Event implements Runnable {
		final int type, arg1, arg2;
		final boolean flag;

		Event(int type, int arg1, int arg2, boolean flag) {
			this.type = type;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.flag = flag;
		}

		public void run() {
			AnyChatBaseEvent e = current == null ? null : current.baseEvent;
			if (e == null)
				return;
			switch (type) {
			case 0:
				e.OnAnyChatConnectMessage(flag);
				break;
			case 1:
				e.OnAnyChatLoginMessage(arg1, arg2);
				break;
			case 2:
				e.OnAnyChatEnterRoomMessage(arg1, arg2);
				break;
			case 3:
				e.OnAnyChatOnlineUserMessage(arg1, arg2);
				break;
			default:
				e.OnAnyChatUserAtRoomMessage(arg1, flag);
				break;
			}
		}
	}

	/**
	 * Camera side of the SDK: which camera captures. It is the local preview surface's callback.
	 */
	public static class AnyChatCameraHelper implements SurfaceHolder.Callback {
		public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
		Context context;
		int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		SurfaceHolder holder;

		public void SetContext(Context context) {
			this.context = context;
		}

		public int GetCameraNumber() {
			return Camera.getNumberOfCameras();
		}

		public void SelectVideoCapture(int facing) {
			cameraFacing = facing;
		}

		public void surfaceCreated(SurfaceHolder holder) {
			this.holder = holder;
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			this.holder = null;
		}
	}

	/**
	 * Orientation sensor side of the SDK.
	 */
	public static class AnyChatSensorHelper {
		Context context;

		public void InitSensor(Context context) {
			this.context = context;
		}

		public void DestroySensor() {
			context = null;
		}
	}

	/**
	 * Video display side of the SDK: the surfaces bound and the user each one shows.
	 */
	public static class AnyChatVideoHelper {
		ArrayList holders = new ArrayList();
		HashMap users = new HashMap(); // 显示序号 -> 用户ID
		HashMap cutScales = new HashMap(); // 用户ID -> 最大剪切比例

		public int bindVideo(SurfaceHolder holder) {
			holders.add(holder);
			return holders.size() - 1;
		}

		public void SetVideoUser(int index, int dwUserId) {
			users.put(Integer.valueOf(index), Integer.valueOf(dwUserId));
		}

		public void setMaxCutScale(int dwUserId, float scale) {
			cutScales.put(Integer.valueOf(dwUserId), Float.valueOf(scale));
		}
	}
}
