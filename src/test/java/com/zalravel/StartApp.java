package com.zalravel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalravel.hxscackh.R;
import com.zalravel.tzt.android.app.BaseActivity;
import com.zalravel.tzt.android.app.TztInitActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): the app starts with the stand-in broker server; prints the screen it reaches and its page. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Signing and starting the broker must both happen before the activity starts, because the
		// start checks the signature and talks to the broker.
		TestApp.signed();
		TestApp.broker();
		TztInitActivity init = Robolectric.buildActivity(TztInitActivity.class).setup().get();
		// This runs the main looper for 5 s of simulated time, so the start's posted work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// the first start shows the guide; its start button goes on
		init.findViewById(R.id.tzt_starttogo).performClick();
		Intent next = shadowOf(init).getNextStartedActivity();
		// This builds whichever activity the guide started, from the intent it sent.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		String url = ((BaseActivity) screen).webView.getCurWebView().getUrl();
		// The start's copy and update threads are waited for first, so the page's files are in
		// place before the URL is fetched.
		TestApp.copied();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		System.out.println("resumed: " + screen.getClass().getName() + "\nurl: " + url + "\nstatus: " + connection.getResponseCode() + ", length: "
				+ connection.getInputStream().readAllBytes().length);
	}
}
