package com.zalravel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalravel.tzt.android.app.BaseActivity;
import com.zalravel.tzt.android.core.AppConfig;
import com.zalravel.tzt.android.widget.localserver.LocalWebServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

import TztNetWork.BrokerServer;

/** The app as a device runs it: an installed, signed package and the broker's server (the stand-in) on the ini's port. */
public final class TestApp {
	private static File brokerFolder;

	/**
	 * Signs this test's package (an installed app has a signing certificate, which SignatureChecker
	 * reads; Robolectric's has none) and, once an earlier test's start threads have ended, releases
	 * what that test left in AppConfig's statics, so the local server starts afresh over this test's files
	 * on a port that is free again.
	 */
	public static Application signed() {
		Application app = RuntimeEnvironment.getApplication();
		// This gives the package a signature, so SignatureChecker has a certificate to read.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("3082") };
		// An earlier test's start threads are joined first, so none of them acts after the release
		// below.
		started();
		AppConfig.setContext(app);
		AppConfig.getInstance().release();
		// The release stops the earlier server, and this waits for its port before a new one is
		// started.
		free(LocalWebServer.port);
		return app;
	}

	/** Waits until the local server's port can be bound again: a stopped server's socket closes only once its listener has left accept(). */
	private static void free(int port) {
		try {
			// The loop tries 250 times 20 ms, about 5 s. If the port is still bound after that, it
			// returns anyway.
			for (int i = 0; i < 250; i++) {
				try (ServerSocket socket = new ServerSocket(port)) {
					return;
				} catch (IOException e) {
					Thread.sleep(20);
				}
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The folder the stand-in broker server answers from; it is started once, on the port the ini names. */
	public static synchronized File broker() throws IOException {
		if (brokerFolder == null) {
			File folder = Files.createTempDirectory("broker").toFile();
			// The broker listens on the ini's tztJyPort, the port the app connects to. It is
			// started once per JVM and shared by all tests.
			int port = Integer.parseInt(AppConfig.getInstance().getConfig("tztJyPort", 0));
			new BrokerServer(port, folder).start();
			brokerFolder = folder;
		}
		return brokerFolder;
	}

	/** Waits until the start's threads have ended (FileCopyThread's copy, then the 3010 worker of its update check); returns CrcMap.dat. */
	public static File copied() {
		started();
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "CrcMap.dat");
	}

	/** Joins the start's threads, also those an earlier test's start left, which would act on this test's AppConfig and files. */
	private static void started() {
		try {
			// FileCopyThread is joined first. The list is then read again, so a 3010 worker
			// started by the copy is also found. Each join waits at most 10 s.
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread.getClass().getSimpleName().equals("FileCopyThread"))
					thread.join(10000);
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread.getName().equals("TztNetWork 3010"))
					thread.join(10000);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper until the start's own load of the start page has run (startLoadingOnce's
	 * thread posts it a second after the start), so that it can't come after what a case loads.
	 */
	public static void loaded(BaseActivity activity) {
		Object first = activity.webView.getCurWebView();
		try {
			// The loop stops when the current web view is replaced, or after 250 × 20 ms.
			for (int i = 0; i < 250 && activity.webView.getCurWebView() == first; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the app's local server answers (UTF-8) to a page's request for path. */
	public static String get(String path) throws IOException {
		URLConnection connection = new URL(LocalWebServer.getBaseUrl() + path).openConnection();
		connection.setReadTimeout(10000);
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Clicks the button with this text in the view's tree (a dialog's or a popup's). */
	public static boolean click(View view, String text) {
		// The button text must match exactly, and the tree is searched depth first.
		if (view instanceof Button && text.equals(((TextView) view).getText().toString()))
			return view.performClick();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (click(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
