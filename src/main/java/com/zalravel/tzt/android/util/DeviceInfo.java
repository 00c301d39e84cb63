/*
 * Collects device identifiers through Android system services and network interfaces once, in the
 * constructor, then gives them out as a single semicolon-joined string built with
 * AppConfig.mobileCode. Each lookup has its own try block, so one failure only leaves that field
 * as it was while the others still fill. The joined string is cached per instance, so it reflects
 * the values present at its first build.
 */
package com.zalravel.tzt.android.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalravel.tzt.android.core.AppConfig;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/*
 * 说明：该类为移动端设备信息搜集类，其中包含imsi、imei、phonemodel、osversion、ipaddress、macaddress
 * mode不大于0时，getDeviceInfo返回由前缀、mobileCode、ip、mac、imsi组合的信息；mode为1时只返回mobileCode
 */
public class DeviceInfo {
	
	static private String prefix="";
	private String imsi="";
	private String imei="";
	private String phoneModel="";
	private String osVersion="";
	private String ipAddress="";
	private String macAddress="";
	/**
	 * When mode is 0 or less, this is filled once and reused, so later changes to
	 * AppConfig.mobileCode do not show up in this instance.
	 */
	private String cachedInfo="";
	private int mode = 0;
	/*
	 * 构造函数赋每个变量初值：
	 */
	public DeviceInfo(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try{
			this.imsi = tm.getSubscriberId();
		} catch (Exception e) {
			Log.e("m_imsi", e.toString());
		}
		try {
			this.imei = tm.getDeviceId();
		}catch (Exception e) {
			Log.e("m_imei", e.toString());
		}
		try {
			this.phoneModel = android.os.Build.MODEL;// 手机型号
		} catch (Exception e) {
			Log.e("m_phonekind", e.toString());
		}
		try {
			this.osVersion = android.os.Build.VERSION.RELEASE;// 系统版本
		} catch (Exception e) {
			Log.e("m_phoneve", e.toString());
		}
		try {
			this.ipAddress = this.getIpAddress(context);
		} catch (Exception e) {
			Log.e("m_ipadd", e.toString());
		}
		try {
			this.macAddress = this.getMacAddress(context);
		} catch (Exception e) {
			Log.e("m_macadd", e.toString());
		}
	}

	public String getDeviceInfo(){
		String devInfo = "";
		// A null or empty mobileCode returns an empty string and leaves the cache untouched, so
		// caching waits until the code is set.
		if(AppConfig.mobileCode!=null&&AppConfig.mobileCode.length()>0){
			if(this.mode<=0){
				if(this.cachedInfo==null||this.cachedInfo.length()<=0){
					this.cachedInfo = prefix+";"+AppConfig.mobileCode+";"+this.ipAddress+";"+this.macAddress+";"+this.imsi;
				}
			}else if(this.mode == 1){
				// In mode 1 the cache is overwritten on every call, so it always tracks the
				// current mobileCode.
				this.cachedInfo = AppConfig.mobileCode;
			}
			
			devInfo = this.cachedInfo;
		}
		return devInfo;
	}
	
	public String getIpAddress(Context context) {
		try {
			// Returns the first non-loopback address in enumeration order, which may be IPv4 or
			// IPv6; it returns null if there is none or a SocketException occurs.
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			for (; en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	// 获取WiFi网卡的Mac地址
	public String getMacAddress(Context context) {
		// Any exception while reading the Wi-Fi connection info yields null rather than
		// propagating.
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info.getMacAddress(); // mac address
		} catch (Exception e) {
			return null;
		}
	}

}
