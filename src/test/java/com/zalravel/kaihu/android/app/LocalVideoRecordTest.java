/*
 * Drives the local video declaration flow from a page's action URL. MainActivity starts the
 * recording screen for result, and each test works its recorder, camera and timer through
 * Robolectric's shadows and main-looper clock. Upload hands a result back to MainActivity, which
 * then loads the page's follow-on URL from the local server. Custom shadows stand in for devices
 * whose recorder start or stop fails and whose camera throws after release. Other tests cover the
 * Myvideo player reached from the preview button and the standalone PreviewVideo screen.
 */
package com.zalravel.kaihu.android.app;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.zalravel.TestApp;
import com.zalravel.tzt.android.widget.localserver.LocalWebServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The local video declaration: 10050 → the recording screen → record → upload / retry / preview in Myvideo / back; PreviewVideo. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoRecordTest {
	/**
	 * Set by open(), so tests can check what MainActivity loads after the recording screen
	 * returns.
	 */
	MainActivity main;
	/**
	 * The start request MainActivity made, kept so its intent can be passed back with the screen's
	 * result through receiveResult.
	 */
	ShadowActivity.IntentForResult started;

	/** A page's 10050 opens the recording screen; its surface comes up as a device's first traversal brings it (Robolectric never creates it). */
	TztSywgSingleSelfVideoLocalRecord open() {
		// The default page action carries a name, used in the declaration text, and urltrue, the
		// page loaded after a successful upload.
		return open("http://action:10050?khxm=张三&&urltrue=/sjkh/next.htm");
	}

	TztSywgSingleSelfVideoLocalRecord open(String url) {
		TestApp.signed();
		// Camera 0 keeps the default info, which faces back; camera 1 faces front, so a test
		// asserting id 1 shows the front camera was chosen.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestApp.loaded(main);
		// Loading the action URL in MainActivity's web view is what makes it start the recording
		// screen.
		main.webView.loadUrl(url);
		started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(102, started.requestCode);
		// Built from MainActivity's own intent, so the screen reads the same extras the page's
		// action produced.
		TztSywgSingleSelfVideoLocalRecord screen = Robolectric.buildActivity(TztSywgSingleSelfVideoLocalRecord.class, started.intent).setup().get();
		created(screen.surfaceView);
		return screen;
	}

	/**
	 * Calls surfaceCreated on every callback registered with the view's fake holder, as the system
	 * would once a real surface exists.
	 */
	static void created(SurfaceView view) {
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(view.getHolder());
	}

	/**
	 * The teardown counterpart of created(), used to simulate leaving the screen and coming back.
	 */
	static void destroyed(SurfaceView view) {
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceDestroyed(view.getHolder());
	}

	/** "I'm ready", then the record button. */
	static ShadowMediaRecorder record(TztSywgSingleSelfVideoLocalRecord screen) {
		// On the guide, record follows ready; the re-record test shows the record button is not
		// clickable while the note panel is up.
		screen.readyButton.performClick();
		screen.startVideoButton.performClick();
		return shadowOf(screen.mediaRecorder);
	}

	static ShadowMediaPlayer.MediaInfo playable(String file) {
		// A 9000 ms file with no preparation delay; the seek test's 4500 ms position is half of
		// this length.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(9000, 0);
		// Registered under the file's data source so Robolectric's player has a length and
		// preparation for that path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), info);
		return info;
	}

	@Test
	public void theDeclarationIsRecordedWithTheFrontCameraAndUploadLoadsThePagesUrl() {
		TztSywgSingleSelfVideoLocalRecord screen = open();
		// Moves the main looper 100 ms on so work the screen posted after the surface came up runs
		// before the camera is checked.
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(screen.camera).isPreviewing());
		assertEquals(screen.previewWidth, screen.previewLayout.getLayoutParams().width);

		ShadowMediaRecorder recorder = record(screen);
		assertEquals("本人张三，自愿在示例机构开户", screen.declarationView.getText().toString());
		assertEquals(View.VISIBLE, screen.declarationView.getVisibility());
		// Every take goes to one fixed file under the app's files directory; the retry test relies
		// on the path staying the same.
		assertEquals(screen.getFilesDir() + "/sjkh/img/video.mp4", recorder.getOutputPath());
		assertSame(screen.camera, recorder.getCamera());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// The stop control stays hidden for the first seconds: still gone at 4 s, visible by 6 s,
		// when the timer reads 00:00:06.
		ShadowLooper.idleMainLooper(4, SECONDS);
		assertEquals(View.GONE, screen.stopVideoButton.getVisibility());
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertEquals("00:00:06", screen.timerView.getText().toString());
		assertEquals(View.VISIBLE, screen.stopVideoButton.getVisibility());

		screen.stopVideoButton.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		// Stopping releases the recorder and drops the camera, so the take can be handed on.
		assertNull(screen.camera);
		screen.uploadButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// The screen's result goes back to MainActivity through the original start intent; idling
		// then lets the load of urltrue run.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LocalWebServer.getBaseUrl() + "/sjkh/next.htm", main.webView.getCurrWebTag());
	}

	@Test
	public void aReRecordShowsThePagesNoteAndRecordsOnceItIsClosed() {
		// modifynote marks a re-record: the page's note is shown in a panel that holds back
		// recording until it is closed.
		TztSywgSingleSelfVideoLocalRecord screen = open("http://action:10050?khxm=王小明&&urltrue=/sjkh/video_done.htm&&modifynote=声音太小，请重新录制");
		assertEquals("声音太小，请重新录制", ((TextView) screen.findViewById(com.zalravel.hxscackh.R.id.shjg)).getText().toString());
		assertEquals(View.VISIBLE, screen.resultLayout.getVisibility());
		assertEquals(View.GONE, screen.readyButton.getVisibility());
		assertFalse(screen.startVideoButton.isClickable());
		// Closing the panel hides it and makes the record button clickable; ready stays hidden, so
		// record is pressed directly.
		screen.findViewById(com.zalravel.hxscackh.R.id.haoda1).performClick();
		assertEquals(View.GONE, screen.resultLayout.getVisibility());
		assertTrue(screen.startVideoButton.isClickable());
		screen.startVideoButton.performClick();
		ShadowMediaRecorder recorder = shadowOf(screen.mediaRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		ShadowLooper.idleMainLooper(6, SECONDS);
		screen.stopVideoButton.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		screen.uploadButton.performClick();
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LocalWebServer.getBaseUrl() + "/sjkh/video_done.htm", main.webView.getCurrWebTag());
	}

	@Test
	public void aTakeStopsItselfAt15SecondsAndRetryStartsOver() {
		TztSywgSingleSelfVideoLocalRecord screen = open();
		ShadowMediaRecorder first = record(screen);
		// Idling 20 s runs past the limit: the timer freezes at 00:00:15 and the recorder is
		// already released without a stop click.
		ShadowLooper.idleMainLooper(20, SECONDS);
		assertEquals("00:00:15", screen.timerView.getText().toString());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, first.getState());
		assertEquals(View.VISIBLE, screen.retryButton.getVisibility());

		screen.retryButton.performClick();
		assertEquals(View.VISIBLE, screen.readyButton.getVisibility());
		assertTrue(shadowOf(screen.camera).isPreviewing());
		ShadowMediaRecorder second = record(screen);
		assertNotSame(first, second);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, second.getState());
		// A retry records into the same file, replacing the first take.
		assertEquals(first.getOutputPath(), second.getOutputPath());
		ShadowLooper.idleMainLooper(1, SECONDS);
		// The timer starts over from zero: one second in it reads 00:00:01, not 00:00:16.
		assertEquals("00:00:01", screen.timerView.getText().toString());
	}

	/** A device's recorder while another app holds the microphone. */
	@Implements(MediaRecorder.class)
	public static class BusyRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			// Makes every recorder start() throw, as a device does when the microphone is busy.
			throw new RuntimeException("start failed.");
		}
	}

	/** A device's recorder that has had no data yet. */
	@Implements(MediaRecorder.class)
	public static class NoDataRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			// Makes stop() throw, as a device does when a recorder is stopped before it has
			// received any data.
			throw new RuntimeException("stop failed.");
		}
	}

	/** A device's camera: a call after release() throws. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		@Implementation
		protected void setPreviewCallback(Camera.PreviewCallback callback) {
			// Robolectric's own camera accepts calls after release; this one throws, so reusing a
			// released camera fails the test.
			if (isReleased())
				throw new RuntimeException("Method called after release()");
			super.setPreviewCallback(callback);
		}
	}

	@Test
	@Config(shadows = DeviceCamera.class)
	public void leftAndReturnedToTheScreenPreviewsOnANewCamera() {
		TztSywgSingleSelfVideoLocalRecord screen = open();
		// Destroying and recreating the surface passes only if the screen opens a new camera
		// rather than calling into the released one.
		destroyed(screen.surfaceView);
		created(screen.surfaceView);
		assertFalse(shadowOf(screen.camera).isReleased());
		assertTrue(shadowOf(screen.camera).isPreviewing());
	}

	@Test
	@Config(shadows = BusyRecorder.class)
	public void aTakeThatCannotStartSaysSoAndGoesBackToTheGuide() {
		TztSywgSingleSelfVideoLocalRecord screen = open();
		screen.readyButton.performClick();
		screen.startVideoButton.performClick();
		assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
		// The failed take leaves no recorder behind, and the camera is locked and previewing again
		// for a fresh attempt.
		assertNull(screen.mediaRecorder);
		assertEquals(View.VISIBLE, screen.readyButton.getVisibility());
		assertTrue(shadowOf(screen.camera).isLocked() && shadowOf(screen.camera).isPreviewing());
		// no timer runs on to offer the stop control of a take that was never made
		ShadowLooper.idleMainLooper(6, SECONDS);
		// Six seconds on, the timer text is still empty and stop is hidden, so no timer was left
		// running for the failed take.
		assertEquals("", screen.timerView.getText().toString());
		assertEquals(View.GONE, screen.stopVideoButton.getVisibility());
	}

	@Test
	@Config(shadows = NoDataRecorder.class)
	public void backRightAfterTheRecordButtonReleasesTheRecorderAndCloses() {
		TztSywgSingleSelfVideoLocalRecord screen = open();
		ShadowMediaRecorder recorder = record(screen);
		// With stop throwing, back must still release the recorder and finish the screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void myvideoPlaysTheTakePausesSeeksAndGoesBack() throws Exception {
		TztSywgSingleSelfVideoLocalRecord screen = open();
		record(screen);
		ShadowLooper.idleMainLooper(6, SECONDS);
		screen.stopVideoButton.performClick();
		// The preview button starts Myvideo as a plain activity; it is built below from that
		// intent.
		screen.previewButton.performClick();
		playable(screen.getFilesDir() + "/sjkh/img/video.mp4");
		Myvideo video = Robolectric.buildActivity(Myvideo.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		// the recording screen's camera set-up is not run on the player's screen
		ShadowLooper.idleMainLooper(1, SECONDS);
		// A Duration.ZERO next-task time means nothing is queued on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		MediaPlayer player = video.mediaPlayer;
		created(video.videoSurface);
		// the loader thread prepares the file; the player tells it's prepared through the main looper, whose
		// listener plays and starts the progress loop on a thread of its own: wait until that has posted its next tick
		for (int i = 0; i < 250 && !video.uiHandler.hasCallbacks(video.progressTask); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(DataSource.toDataSource(screen.getFilesDir() + "/sjkh/img/video.mp4"), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		ShadowLooper.idleMainLooper(3, SECONDS);
		assertTrue(video.seekBar.getProgress() > 0);
		video.playButton.performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		// seeks while paused: each frame the main looper runs moves the clock on, which a playing player adds to its position
		video.seekBar.setProgress(video.seekBar.getMax() / 2);
		// The listener is called directly, as the end of a user's drag would call it.
		shadowOf(video.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(video.seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		// Half the bar's range maps onto the 9000 ms file, giving 4500 ms; the pause keeps the
		// clock from adding to it.
		assertEquals(4500, player.getCurrentPosition());
		video.playButton.performClick();
		assertTrue(player.isPlaying());

		video.findViewById(com.zalravel.hxscackh.R.id.back).performClick();
		// END is the shadow's state after release(), so the back control frees the player before
		// finishing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(video.isFinishing());
	}

	@Test
	public void backKeyTakesMainActivityToTheStartPage() {
		TztSywgSingleSelfVideoLocalRecord screen = open();
		// Even with MainActivity moved to another page, back on the recording screen sends it to
		// index.htm rather than to that page or urltrue.
		main.webView.loadUrl("/sjkh/other.htm");
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals(LocalWebServer.getBaseUrl() + "/sjkh/index.htm", main.webView.getCurrWebTag());
	}

	@Test
	public void previewVideoPlaysAFileAndStops() {
		// PreviewVideo is built with no intent and plays a fixed file under external storage, so
		// that path is the one made playable.
		playable(Environment.getExternalStorageDirectory().getPath() + "/zztztkh/video/tmp.mp4");
		PreviewVideo preview = Robolectric.buildActivity(PreviewVideo.class).setup().get();
		created(preview.surfaceView);
		preview.playButton.performClick();
		assertTrue(preview.mediaPlayer.isPlaying());
		preview.stopButton.performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(preview.mediaPlayer).getState());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void previewVideoLeftAndReturnedToReleasesThePlayerItMadeBefore() {
		playable(Environment.getExternalStorageDirectory().getPath() + "/zztztkh/video/tmp.mp4");
		ActivityController<PreviewVideo> controller = Robolectric.buildActivity(PreviewVideo.class).setup();
		PreviewVideo preview = controller.get();
		created(preview.surfaceView);
		MediaPlayer first = preview.mediaPlayer;
		destroyed(preview.surfaceView);
		created(preview.surfaceView);
		// The first player ends up released and a second, prepared one takes its place.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(preview.mediaPlayer).getState());
		// closing: the surface goes before the screen is destroyed
		controller.pause();
		destroyed(preview.surfaceView);
		controller.stop().destroy();
	}
}
