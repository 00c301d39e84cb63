package com.zalravel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.zalravel.tzt.android.core.AppConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

import TztNetWork.BrokerServer;

/** The app as a device runs it: an installed, signed package and the broker's server (the stand-in) on the ini's port. */
public final class TestApp {
	private static File brokerFolder;

	/**
	 * Signs this test's package (an installed app has a signing certificate, which SignatureChecker
	 * reads; Robolectric's has none) and releases what an earlier test left in AppConfig's statics,
	 * so the local server starts afresh over this test's files.
	 */
	public static Application signed() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("3082") };
		AppConfig.setContext(app);
		AppConfig.getInstance().release();
		return app;
	}

	/** The folder the stand-in broker server answers from; it is started once, on the port the ini names. */
	public static synchronized File broker() throws IOException {
		if (brokerFolder == null) {
			File folder = Files.createTempDirectory("broker").toFile();
			int port = Integer.parseInt(AppConfig.getInstance().getConfig("tztJyPort", 0));
			new BrokerServer(port, folder).start();
			brokerFolder = folder;
		}
		return brokerFolder;
	}

	/** Waits (at most 10 s) until FileCopyThread has copied the bundled start page; returns CrcMap.dat. */
	public static File copied() throws IOException, InterruptedException {
		File crcMap = new File(RuntimeEnvironment.getApplication().getFilesDir(), "CrcMap.dat");
		for (int i = 0; i < 100 && !(crcMap.isFile() && new String(Files.readAllBytes(crcMap.toPath())).contains("/sjkh/index.htm=")); i++)
			Thread.sleep(100);
		return crcMap;
	}
}
