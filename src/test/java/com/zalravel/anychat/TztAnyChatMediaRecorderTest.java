/*
 * Drives TztAnyChatMediaRecorder through its listener. A test sets a file name or path, starts on
 * a SurfaceView, and then reads which callbacks Told received, waiting on latches for those that
 * may arrive on other threads. The private mediarecorder field is reached by reflection, so its
 * Robolectric shadow can show the output path and the state. In two cases DeviceRecorder replaces
 * that shadow: prepare really opens the output file and stop always throws, which makes a bad path
 * and a failing stop reachable.
 */
package com.zalravel.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TztAnyChatMediaRecorderTest {

	@Test
	public void startAndStopRecordIntoTheFileAndTellTheListener() throws Exception {
		Told told = new Told();
		TztAnyChatMediaRecorder recorder = new TztAnyChatMediaRecorder();
		recorder.setTztAnyChatMediaRecorderListener(told);
		String path = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/sjkh/img/";
		recorder.setRecorderVideoFileName(path + "video.mp4");
		recorder.startRecording(new SurfaceView(RuntimeEnvironment.getApplication()));
		assertTrue(told.started.await(5, TimeUnit.SECONDS));
		// mediarecorder is private; reflection reaches the MediaRecorder so that shadowOf can
		// report how the recorder configured it.
		Field field = TztAnyChatMediaRecorder.class.getDeclaredField("mediarecorder");
		field.setAccessible(true);
		ShadowMediaRecorder shadow = shadowOf((MediaRecorder) field.get(recorder));
		// The output path is the full name given to setRecorderVideoFileName, unchanged.
		assertEquals(path + "video.mp4", shadow.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		assertTrue(recorder.IsRecording());

		recorder.stopRecording();
		// stopRecording leaves the MediaRecorder released, not merely stopped.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
		assertFalse(recorder.IsRecording());
		// A count of 0 means OnStopRecording ran; an empty error means OnErrorMsg never did.
		assertEquals(0, told.stopped.getCount());
		assertEquals("", told.error);
	}

	@Test
	public void recordingStopsItselfAtTheMaximumSeconds() throws Exception {
		Told told = new Told();
		TztAnyChatMediaRecorder recorder = new TztAnyChatMediaRecorder();
		recorder.setTztAnyChatMediaRecorderListener(told);
		recorder.setRecorderVideoFileName(RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/v.mp4");
		// With a one-second maximum the recorder is expected to stop on its own. OnStopRecording
		// then reports 1, and the test allows up to five seconds for it.
		recorder.setMaxRecorderTime(1);
		recorder.startRecording(new SurfaceView(RuntimeEnvironment.getApplication()));
		assertTrue(told.stopped.await(5, TimeUnit.SECONDS));
		assertEquals(1, told.seconds);
		assertFalse(recorder.IsRecording());
	}

	@Test
	public void noPathIsReportedAndNothingRecords() {
		Told told = new Told();
		TztAnyChatMediaRecorder recorder = new TztAnyChatMediaRecorder();
		recorder.setTztAnyChatMediaRecorderListener(told);
		// With neither a file name nor a path, startRecording reports the path message and never
		// starts.
		recorder.startRecording(new SurfaceView(RuntimeEnvironment.getApplication()));
		assertEquals("文件路径错误!", told.error);
		assertFalse(recorder.IsRecording());
		// nor without a listener
		TztAnyChatMediaRecorder unheard = new TztAnyChatMediaRecorder();
		// Without a listener the error has nowhere to go, but the call must still return without
		// recording.
		unheard.startRecording(new SurfaceView(RuntimeEnvironment.getApplication()));
		assertFalse(unheard.IsRecording());
	}

	@Test
	public void noNameIsReportedAndLeavesNothingToStop() {
		Told told = new Told();
		TztAnyChatMediaRecorder recorder = new TztAnyChatMediaRecorder();
		recorder.setTztAnyChatMediaRecorderListener(told);
		// A folder without a file name gives the file-name message instead.
		recorder.setRecorderVideoFilePath(RuntimeEnvironment.getApplication().getFilesDir().getPath());
		recorder.startRecording(new SurfaceView(RuntimeEnvironment.getApplication()));
		assertEquals("文件名格式错误!", told.error);
		// stopRecording after a failed start does not call OnStopRecording, so the latch stays at
		// 1.
		recorder.stopRecording();
		assertEquals(1, told.stopped.getCount());
	}

	@Test
	@Config(shadows = DeviceRecorder.class)
	public void aFileThatCannotBeWrittenIsReportedAndNothingRecords() {
		Told told = new Told();
		TztAnyChatMediaRecorder recorder = new TztAnyChatMediaRecorder();
		recorder.setTztAnyChatMediaRecorderListener(told);
		// the files folder itself as the file
		recorder.setRecorderVideoFileName(RuntimeEnvironment.getApplication().getFilesDir().getPath());
		// Under DeviceRecorder, prepare tries to open the files folder for writing as if it were a
		// file. That fails, and the recorder reports its recording error.
		recorder.startRecording(new SurfaceView(RuntimeEnvironment.getApplication()));
		assertEquals("录制失败!", told.error);
		assertFalse(recorder.IsRecording());
		recorder.stopRecording();
		// Neither OnStartRecording nor OnStopRecording fires, even after the extra stopRecording.
		assertEquals(1, told.started.getCount());
		assertEquals(1, told.stopped.getCount());
	}

	@Test
	@Config(shadows = DeviceRecorder.class)
	public void aStopThatThrowsStillEndsTheRecorderAndItsTimer() throws Exception {
		Told told = new Told();
		TztAnyChatMediaRecorder recorder = new TztAnyChatMediaRecorder();
		recorder.setTztAnyChatMediaRecorderListener(told);
		recorder.setRecorderVideoFileName(RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/v.mp4");
		recorder.startRecording(new SurfaceView(RuntimeEnvironment.getApplication()));
		assertTrue(told.started.await(5, TimeUnit.SECONDS));
		// the first tick reports its second after OnStartRecording; stopping after that stops between ticks
		for (int i = 0; i < 500 && told.recorded == 0; i++)
			Thread.sleep(10);
		Field field = TztAnyChatMediaRecorder.class.getDeclaredField("mediarecorder");
		field.setAccessible(true);
		ShadowMediaRecorder shadow = shadowOf((MediaRecorder) field.get(recorder));
		// DeviceRecorder.stop throws and the exception reaches the caller. Even so, the
		// MediaRecorder is released and IsRecording turns false.
		assertThrows(RuntimeException.class, recorder::stopRecording);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
		assertFalse(recorder.IsRecording());
		int seconds = told.recorded;
		// 1.5 s spans at least one more tick of the one-second timer, so an unchanged count shows
		// the timer ended with the failed stop.
		Thread.sleep(1500);
		assertEquals(seconds, told.recorded);
	}

	/** MediaRecorder as on a device: prepare opens the output file, and stop throws when no frame came in, as none does here. */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		/**
		 * RandomAccessFile in "rw" mode creates or opens the output path, failing when that path
		 * is a folder. Only after that succeeds does the shadow's own prepare run and move the
		 * state on.
		 */
		@Implementation
		protected void prepare() {
			try {
				new RandomAccessFile(getOutputPath(), "rw").close();
			} catch (IOException e) {
				// prepare declares no checked exception, so rethrow passes the IOException through
				// unchanged, with T inferred as RuntimeException.
				DeviceRecorder.<RuntimeException>rethrow(e);
			}
			super.prepare();
		}

		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed.");
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> void rethrow(Throwable e) throws T {
			throw (T) e;
		}
	}

	/**
	 * Records each callback. Both latches start at 1, so a count of 0 means that callback came.
	 * seconds stays -1 until a stop is reported. The fields are volatile because the recorder's
	 * timer may call back on a thread other than the test's.
	 */
	static class Told implements TztAnyChatMediaRecorderListener {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch stopped = new CountDownLatch(1);
		volatile int seconds = -1;
		volatile String error = "";
		volatile int recorded = 0;

		public void OnStartRecording() {
			started.countDown();
		}

		public void OnStopRecording(int nRecordTime) {
			seconds = nRecordTime;
			stopped.countDown();
		}

		public void OnErrorMsg(String sErrorMsg) {
			error = sErrorMsg;
		}

		public void OnRecordTime(int nRecordTime) {
			recorded = nRecordTime;
		}
	}
}
