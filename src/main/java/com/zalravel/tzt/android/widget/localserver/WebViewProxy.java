/*
 * Points a WebView's proxy settings at a given host and port by reaching into hidden platform
 * classes through reflection. setProxy picks one strategy by SDK level. The oldest builds write an
 * HttpHost into the network request queue, middle builds push a ProxyProperties object through the
 * WebKit Java bridge, and newer builds set JVM proxy properties and replay a proxy-change intent
 * to registered listeners. Each strategy logs the exceptions it catches, and getFieldValue gives
 * private field reads temporary access.
 */
package com.zalravel.tzt.android.widget.localserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.os.Build;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.WebView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.apache.http.HttpHost;

public class WebViewProxy {
	static String TAG = "WebKitProxy";

	/**
	 * Reads a field value, making the field accessible only for the read.
	 * 
	 * @param field
	 * @param target
	 * @return the field's value on target
	 * @throws IllegalAccessException
	 */
	private static Object getFieldValue(Field field, Object target)
			throws IllegalAccessException {
		boolean oldAccessibleValue = field.isAccessible();
		field.setAccessible(true);

		// For a static field Field.get ignores target, which is how the bridge chains read
		// sJavaBridge through a frame instance.
		Object value = field.get(target);

		field.setAccessible(oldAccessibleValue);
		return value;
	}

	/**
	 * Sets the HTTP(S) proxy on the given WebView using a version-specific
	 * method.
	 * 
	 * @param webview
	 *            The Webview to set the proxy on.
	 * @param host
	 *            Hostname of the proxy server.
	 * @param port
	 *            Port of the proxy server.
	 * @return True on success.
	 */
	public static boolean setProxy(WebView webview, String host, int port) {
		// The bands are inclusive upper bounds checked in order: SDK 13 and below uses the legacy
		// path, 14 to 15 the 4.0 path, 16 to 18 the 4.1 path, and 19 and above the newest; for
		// example SDK 17 goes to setProxyApi16.
		if (Build.VERSION.SDK_INT <= 13) {
			return setProxyLegacy(webview, host, port);

		}else if (Build.VERSION.SDK_INT <= 15) {
			return setProxyApi14(webview, host, port);
			
		} else if (Build.VERSION.SDK_INT <= 18) {
			return setProxyApi16(webview, host, port);
		} else {
			return setProxyApi19(webview, host, port);
		}
	}

	// API 13 이하
	private static boolean setProxyLegacy(WebView webview, String host, int port) {
		
		boolean ret = false;
		Log.d(TAG, "Setting proxy with <= 3.2 API.");
		
		// Built up front because it is the object written into the request queue's proxy-host
		// field.
		HttpHost proxyServer = new HttpHost(host, port);
		Class networkClass = null;
		Object network_object = null;
		
		try {
			networkClass = Class.forName("android.webkit.Network");
			
			if (networkClass == null) {
				Log.e(TAG, "failed to get class for android.webkit.Network");
				return ret;
			}
			
			// LEGACY
			Method getInstanceMethod = networkClass.getMethod("getInstance", Context.class);
			
			if (getInstanceMethod == null) {
				Log.e(TAG, "failed to get getInstance method");
			}
			
			// getInstance is static, so invoke ignores the class passed as receiver; the WebView's
			// context is the only real argument.
			network_object = getInstanceMethod.invoke(networkClass, webview.getContext());
			
		} catch (Exception e) {
			Log.e(TAG, "error getting network: " + e);
			return ret;
		}
		
		if(network_object == null) {
			Log.e(TAG, "error getting network: network is null");
			return ret;
		}
		else {
			Field requestQueueField = null;
			Object requestQueueObject = null;
			try {
				// The network singleton keeps its request queue in a private field, read here
				// through getFieldValue.
				requestQueueField = networkClass.getDeclaredField("mRequestQueue");
				requestQueueObject = getFieldValue(requestQueueField, network_object);
			} catch (Exception e) {
				Log.e(TAG, "error getting field value");
				return ret;
			}
			
			if (requestQueueObject == null) {
				Log.e(TAG, "Request queue is null");
				return ret;
			}
			
			Field proxyHostField = null;
			try {
				Class RequestQueueClass = Class.forName("android.net.http.RequestQueue");
				proxyHostField = RequestQueueClass.getDeclaredField("mProxyHost");

			} catch (Exception e) {
				Log.e(TAG, "error getting proxy host field");
				return ret;
			}
			// The old accessibility flag is restored in finally, so it is put back whether or not
			// the write succeeds.
			boolean oldAccessibleValue = proxyHostField.isAccessible();
			try 
			{
				proxyHostField.setAccessible(true);
				proxyHostField.set(requestQueueObject, proxyServer);
			} 
			catch (Exception e) {
				Log.e(TAG, "error setting proxy host");
			}
			finally {
				proxyHostField.setAccessible(oldAccessibleValue);
			}

			Log.d(TAG, "Setting proxy with <= 3.2 API successful!");
			
			ret = true;
		}
				
		return ret;
	}

	// API 14 - 15
	private static boolean setProxyApi14(WebView webview, String host, int port) {
		boolean ret = true;
		try {
			Log.d(TAG, "Setting proxy with 4.0 API.");
			
			// All the hidden classes and members are resolved first; a missing one, or a null link
			// in the chain below, throws into the single catch, which makes the result false.
			Class ProxyPropertiesClass = Class.forName("android.net.ProxyProperties");
			Class webViewClass = Class.forName("android.webkit.WebView");
			Class webViewCoreClass = Class.forName("android.webkit.WebViewCore");
			Class browserFrameClass = Class.forName("android.webkit.BrowserFrame");
			Class javaBridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
		
			Constructor proxyPropertiesConstructor = ProxyPropertiesClass.getConstructor(new Class[] { String.class, int.class, String.class });
		
			Method updateProxyInstanceMethod = javaBridgeClass.getDeclaredMethod("updateProxy", new Class[] { ProxyPropertiesClass });

			// The chain runs from the WebView to its core, then to the core's browser frame, then
			// to the frame class's static Java bridge, which owns updateProxy.
			Field webViewCoreField = webViewClass.getDeclaredField("mWebViewCore");
			Field browserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");
			Field javaBridgeField = browserFrameClass.getDeclaredField("sJavaBridge");

			Object webViewCoreObject = getFieldValue(webViewCoreField, webview);
			Object browserFrameObject = getFieldValue(browserFrameField, webViewCoreObject);
			Object javaBridgeObject = getFieldValue(javaBridgeField, browserFrameObject);
			// The proxy descriptor takes the host, the port boxed as Integer for reflection, and
			// null as its third String argument.
			Object proxyPropertiesObject = proxyPropertiesConstructor.newInstance(new Object[] { host, Integer.valueOf(port), null });
			updateProxyInstanceMethod.invoke(javaBridgeObject, new Object[] { proxyPropertiesObject });
			
			Log.d(TAG, "Setting proxy with 4.0 API successful!");
		} catch (Exception ex) {
			Log.e(TAG, "failed to set HTTP proxy: " + ex);
			ret = false;
		}
		return ret;
	}

	// API 16 - 18
	private static boolean setProxyApi16(WebView webview, String host, int port) {

		// Starts false and becomes true only after every reflective step below completes.
		boolean ret = false;
		Log.d(TAG, "Setting proxy with 4.1 - 4.3 API.");
		
		try {
			Class WebViewClass = Class.forName("android.webkit.WebView");
			Class WebViewClassicClass = Class.forName("android.webkit.WebViewClassic");
			Class WebViewCoreClass = Class.forName("android.webkit.WebViewCore");
			Class BrowserFrameClass = Class.forName("android.webkit.BrowserFrame");
			Class JavaBridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
			Class ProxyPropertiesClass = Class.forName("android.net.ProxyProperties");

			// Here the chain starts from the object returned by the static fromWebView rather than
			// from the WebView itself; the rest matches the API 14 path.
			Method fromWebViewMethod = WebViewClassicClass.getDeclaredMethod("fromWebView", new Class[] { WebViewClass });
			Field mWebViewCoreField = WebViewClassicClass.getDeclaredField("mWebViewCore");
			Field mBrowserFrameField = WebViewCoreClass.getDeclaredField("mBrowserFrame");
			Field sJavaBridgeField = BrowserFrameClass.getDeclaredField("sJavaBridge");

			Constructor proxyPropertiesConstructor = ProxyPropertiesClass.getConstructor(new Class[] { String.class,int.class, String.class });
			Method updateProxyInstanceMethod = JavaBridgeClass.getDeclaredMethod("updateProxy", new Class[] { ProxyPropertiesClass });

			// The receiver is null because fromWebView is static.
			Object webViewClassicObject = fromWebViewMethod.invoke(null,new Object[] { webview });
			Object webViewCoreObject = getFieldValue(mWebViewCoreField,webViewClassicObject);
			Object mBrowserFrameObject = getFieldValue(mBrowserFrameField,webViewCoreObject);
			Object sJavaBridgeObject = getFieldValue(sJavaBridgeField,mBrowserFrameObject);
			Object proxyPropertiesObject = proxyPropertiesConstructor.newInstance(new Object[] { host,Integer.valueOf(port), null });
			updateProxyInstanceMethod.invoke(sJavaBridgeObject, new Object[] {proxyPropertiesObject });
		} 
		catch (Exception ex) {
			Log.e(TAG, "Setting proxy with >= 4.1 API failed with error: "+ex.getMessage());
			return ret;
		}
		
		ret = true;
		Log.d(TAG, "Setting proxy with 4.1 - 4.3 API successful!");
		
		return ret;
	}

	// API 19 이상
	@SuppressLint("InlinedApi")
	private static boolean setProxyApi19(WebView webview, String host, int port) {
		
		boolean ret = false;
		Log.d(TAG, "Setting proxy with >= 4.4 API.");
		
		// Returns false before any system property changes when there is no WebView or context.
		if (webview == null || webview.getContext() == null) {
			return ret;
		}

		// The application context both locates the loaded package record and is passed as the
		// Context to each listener's onReceive.
		Context appContext = webview.getContext().getApplicationContext();

		// These JVM-wide properties are set before the reflective steps and stay set even if those
		// steps fail, so they reach every later connection in the process that reads them.
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", ""+port);
		System.setProperty("https.proxyHost", host);
		System.setProperty("https.proxyPort", ""+port);
		
		try {
			Class applictionCls = Class.forName("android.app.Application");
			// The Application's loaded package record holds mReceivers, a map of maps whose inner
			// keys are the registered receivers; the loops visit every inner key.
			Field mLoadedApkField = applictionCls.getField("mLoadedApk");
			mLoadedApkField.setAccessible(true);
			Object mloadedApk = mLoadedApkField.get(appContext);
			Class loadedApkCls = Class.forName("android.app.LoadedApk");
			Field mReceiversField = loadedApkCls.getDeclaredField("mReceivers");
			mReceiversField.setAccessible(true);
			ArrayMap mReceivers = (ArrayMap) mReceiversField.get(mloadedApk);
			for (Object receiverMap : mReceivers.values()) {
				for (Object rec : ((ArrayMap) receiverMap).keySet()) {
					Class clazz = rec.getClass();
					// Receivers are matched by a substring of their class name, so every match
					// gets the call, and finding no match still ends in success.
					if (clazz.getName().contains("ProxyChangeListener")) {
						Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
						// A fresh proxy-change intent carries a new ProxyProperties instance under
						// the "proxy" extra and is delivered by calling onReceive directly rather
						// than by broadcasting.
						Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);
						Class proxyPropertiesCls = Class.forName("android.net.ProxyProperties");
						Constructor proxyPropertiesContructor = proxyPropertiesCls.getConstructor(String.class, int.class, String.class);
						proxyPropertiesContructor.setAccessible(true);
						Object proxyProperties = proxyPropertiesContructor
								.newInstance(host, port, null);
						intent.putExtra("proxy", (Parcelable) proxyProperties);
						onReceiveMethod.invoke(rec, appContext, intent);
					}
				}
			}
			
			Log.d(TAG, "Setting proxy with >= 4.4 API successful!");
			
			ret = true;
		} catch (ClassNotFoundException e) {
			// Each catch logs the message and the full stack trace at verbose level and leaves ret
			// false; unchecked exceptions other than IllegalArgumentException, such as a failed
			// cast, are not caught here.
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String stacktrace = errors.toString();
			Log.v(TAG, e.getMessage());
			Log.v(TAG, stacktrace);

		} catch (NoSuchFieldException e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String stacktrace = errors.toString();
			Log.v(TAG, e.getMessage());
			Log.v(TAG, stacktrace);
		} catch (IllegalAccessException e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String stacktrace = errors.toString();
			Log.v(TAG, e.getMessage());
			Log.v(TAG, stacktrace);
		} catch (IllegalArgumentException e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String stacktrace = errors.toString();
			Log.v(TAG, e.getMessage());
			Log.v(TAG, stacktrace);
		} catch (NoSuchMethodException e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String stacktrace = errors.toString();
			Log.v(TAG, e.getMessage());
			Log.v(TAG, stacktrace);
		} catch (InvocationTargetException e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String stacktrace = errors.toString();
			// Concatenating with an empty string turns a null message into the text null before it
			// is logged.
			Log.v(TAG, "" + e.getMessage());
			Log.v(TAG, stacktrace);
		} catch (InstantiationException e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String stacktrace = errors.toString();
			Log.v(TAG, e.getMessage());
			Log.v(TAG, stacktrace);
		}
		
		return ret;
	}
}
