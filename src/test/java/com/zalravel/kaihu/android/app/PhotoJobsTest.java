/*
 * Covers action 10051: a page's URL opens a popup, and the chosen item starts a camera screen or
 * the gallery picker for result. Request codes separate the self photo (101), ID card (100) and
 * gallery (103) paths. On the result, MainActivity copies or scales the picture into the page's
 * relative path under its files directory, then loads urltrue. Shadows give the camera a real JPEG
 * and can make the preview display fail. The helpers at the end run the action and choice, feed
 * surface callbacks, advance the main looper and read the page last loaded.
 */
package com.zalravel.kaihu.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.zalravel.TestApp;
import com.zalravel.tzt.android.app.TztSelfPhoto;
import com.zalravel.tzt.android.config.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Action 10051: camera (self photo, ID card) or gallery, the photo written to the page's path under the app's files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoJobsTest.ShootingCamera.class)
public class PhotoJobsTest {
	/** Robolectric's camera with a sensor: the JPEG callback gets the picture set here, not an empty array. */
	@Implements(Camera.class)
	public static class ShootingCamera extends ShadowCamera {
		/**
		 * Shared by the shadow and the tests; setUp resets it to a small 640×480 picture before
		 * each test, and some tests replace it with a larger one.
		 */
		static byte[] picture;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// super gets no JPEG callback, so the only JPEG delivery is the call below with the
			// chosen picture.
			super.takePicture(shutter, raw, null);
			jpeg.onPictureTaken(picture, null);
		}
	}

	MainActivity main;

	@Before
	public void setUp() {
		TestApp.signed();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the device's decoder: no image, no bitmap
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Facing 0 is back and 1 is front, registered under ids 0 and 1, so camera ids in the
		// asserts also tell the facing.
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		ShootingCamera.picture = jpeg(640, 480, false);
		// as the splash starts it
		Intent intent = new Intent().putExtra("fromintent", "TztInitActivity");
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void selfPhotoIsShotWithTheFrontCameraRetakenUploadedAndWrittenToThePagesPath() throws Exception {
		ShadowActivity.IntentForResult start = photograph("type=3&&val=sjkh/self.jpg&&urltrue=/next.htm", "拍照");
		assertEquals(101, start.requestCode);
		assertEquals(TztHxSelfPhoto.class.getName(), start.intent.getComponent().getClassName());
		TztHxSelfPhoto photo = Robolectric.buildActivity(TztHxSelfPhoto.class, start.intent).setup().get();
		// Runs the main looper 200 ms on so tasks the screen posted while starting run before the
		// surface arrives.
		idle(200);
		surface(photo, false);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// the autofocus timer runs by itself
		for (int i = 0; i < 250 && !shadowOf(photo.camera).hasRequestedAutoFocus(); i++)
			Thread.sleep(20);
		assertTrue(shadowOf(photo.camera).hasRequestedAutoFocus());
		// the switch button changes camera and back
		view(photo, "tztswitchvideo").performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		view(photo, "tztswitchvideo").performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		view(photo, "tztphotoImgBtn").performClick();
		idle(0);
		assertEquals(View.VISIBLE, view(photo, "tztbottom_uploadorretry").getVisibility());
		// The camera screen writes its shot to the path MainActivity put in the savepath extra.
		File shot = new File(start.intent.getStringExtra("savepath"));
		assertTrue(shot.length() > 0);
		// retake keeps the front camera
		shot.delete();
		photo.retryButton.performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.VISIBLE, view(photo, "tztbottom_takephoto").getVisibility());
		view(photo, "tztphotoImgBtn").performClick();
		idle(0);
		photo.uploadButton.performClick();
		assertTrue(photo.isFinishing());

		shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
		// a small photo is copied as it is; shot in portrait through the sensor's turn
		byte[] written = Files.readAllBytes(new File(main.getFilesDir(), "sjkh/self.jpg").toPath());
		assertArrayEquals(Files.readAllBytes(shot.toPath()), written);
		Bitmap bitmap = BitmapFactory.decodeByteArray(written, 0, written.length);
		// The 640×480 sensor frame is turned to portrait before saving, so the copied photo is 480
		// wide.
		assertEquals(480, bitmap.getWidth());
		assertTrue(loaded().endsWith("/next.htm"));
	}

	@Test
	public void cardPhotoIsShotWithTheBackCameraSavedToSavepathAndWrittenToThePagesPath() throws Exception {
		// A noisy 1600×1200 JPEG stays large after compression, so the card screen has to scale
		// it.
		ShootingCamera.picture = jpeg(1600, 1200, true);
		ShadowActivity.IntentForResult start = photograph("type=1&&val=sjkh/card.jpg&&urltrue=/card2.htm", "拍照");
		assertEquals(100, start.requestCode);
		assertEquals(TztSelfPhoto.class.getName(), start.intent.getComponent().getClassName());
		TztSelfPhoto photo = Robolectric.buildActivity(TztSelfPhoto.class, start.intent).setup().get();
		surface(photo, true);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// a tap on the preview focuses
		shadowOf(photo.camera).invokeAutoFocusCallback(true, photo.camera);
		view(photo, "tztpreviewSV").performClick();
		assertTrue(shadowOf(photo.camera).hasRequestedAutoFocus());

		view(photo, "tztphotoImgBtn").performClick();
		idle(0);
		assertTrue(photo.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		File shot = new File(start.intent.getStringExtra("savepath"));
		// the shot is brought down to the buffer size
		assertEquals(800, BitmapFactory.decodeFile(shot.getPath()).getWidth());

		shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
		File written = new File(main.getFilesDir(), "sjkh/card.jpg");
		assertEquals(800, BitmapFactory.decodeFile(written.getPath()).getWidth());
		assertTrue(loaded().endsWith("/card2.htm"));
	}

	@Test
	public void galleryImageIsWrittenToThePagesPath() throws Exception {
		ShadowActivity.IntentForResult pick = photograph("type=3&&val=sjkh/gallery.jpg&&urltrue=/next.htm", "从相册选择");
		// Choosing an item leaves MainActivity with no popup.
		assertNull(main.photoPopup);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(103, pick.requestCode);
		// The small one-colour picture, written to the cache directory and returned as the picked
		// image's file URI.
		File image = file("small.jpg", ShootingCamera.picture);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertArrayEquals(ShootingCamera.picture, Files.readAllBytes(new File(main.getFilesDir(), "sjkh/gallery.jpg").toPath()));
		assertTrue(loaded().endsWith("/next.htm"));
	}

	@Test
	public void aLargeImageIsScaledAndTurnedByItsExifASmallOneCopiedAndNoPhotoWritesNothing() throws Exception {
		ShadowActivity.IntentForResult pick = photograph("type=1&&val=sjkh/large.jpg&&urltrue=/large.htm", "从相册选择");
		// The same noisy 1600×1200 picture, tagged below as rotated 90° in its EXIF.
		File image = file("large.jpg", jpeg(1600, 1200, true));
		ExifInterface exif = new ExifInterface(image.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Guards the test's premise: the file is over 100 KB, so it counts as large.
		assertTrue(image.length() / 1024 > 100);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		Bitmap written = BitmapFactory.decodeFile(new File(main.getFilesDir(), "sjkh/large.jpg").getPath());
		// 1600×1200 is halved to 800×600, then turned by the EXIF 90°, giving 600 wide and 800
		// high.
		assertEquals(600, written.getWidth());
		assertEquals(800, written.getHeight());

		// the camera was left without a photo: nothing is written, the page stays
		ShadowActivity.IntentForResult start = photograph("type=1&&val=sjkh/none.jpg&&urltrue=/none.htm", "拍照");
		// With the save file gone, an OK result has no photo to copy.
		new File(start.intent.getStringExtra("savepath")).delete();
		shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, new Intent());
		assertFalse(new File(main.getFilesDir(), "sjkh/none.jpg").exists());
		// The page stays on the earlier result's urltrue.
		assertTrue(loaded().endsWith("/large.htm"));
	}

	@Test
	public void backOnAPhotoScreenOrAResultWithTheStartUrlTakesTheMainScreenToTheStartPage() throws Exception {
		// The start page URL comes from the app's config; only its path is compared, since pages
		// load through the local server.
		String home = main.ajaxRecord.getConfig("tztiniturlhtsc", 1);
		String homePath = new java.net.URL(home).getPath();
		ShadowActivity.IntentForResult start = photograph("type=3&&val=sjkh/self.jpg&&urltrue=/next.htm", "拍照");
		main.webView.loadUrl("/step2.htm");
		TztHxSelfPhoto photo = Robolectric.buildActivity(TztHxSelfPhoto.class, start.intent).setup().get();
		// Back on a photo screen sends MainActivity from step2 to the start page.
		photo.onBackPressed();
		idle(0);
		assertTrue(photo.isFinishing());
		assertTrue(loaded().endsWith(homePath));

		// the self photo screen without the note panel, started as MainActivity starts the other
		main.webView.loadUrl("/step2.htm");
		Intent intent = new Intent(start.intent).setClass(main, TztHxSelfPhoto1.class);
		TztHxSelfPhoto1 photo1 = Robolectric.buildActivity(TztHxSelfPhoto1.class, intent).setup().get();
		photo1.onBackPressed();
		idle(0);
		assertTrue(loaded().endsWith(homePath));

		main.webView.loadUrl("/step2.htm");
		Intent video = new Intent().putExtra("url", home);
		// Called directly with request 102 and a url extra equal to the start URL: MainActivity
		// loads that start page.
		main.onActivityResult(102, Activity.RESULT_OK, video);
		assertTrue(loaded().endsWith(homePath));
	}

	@Test
	public void selfPhotoScreenWithoutNotePanelShootsOnAPreviewTapAndUploads() throws Exception {
		ShadowActivity.IntentForResult start = photograph("type=3&&val=sjkh/self1.jpg&&urltrue=/next.htm", "拍照");
		Intent intent = new Intent(start.intent).setClass(main, TztHxSelfPhoto1.class);
		TztHxSelfPhoto1 photo = Robolectric.buildActivity(TztHxSelfPhoto1.class, intent).setup().get();
		surface(photo, true);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// On this screen a tap on the preview takes the picture; there is no shutter-button step.
		view(photo, "tztpreviewSV").performClick();
		idle(0);
		photo.uploadButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
		assertTrue(new File(main.getFilesDir(), "sjkh/self1.jpg").length() > 0);
		assertTrue(loaded().endsWith("/next.htm"));
	}

	@Test
	public void uploadWithoutThePhotoFileLeavesRetryToBeTapped() throws Exception {
		ShadowActivity.IntentForResult start = photograph("type=3&&val=sjkh/self1.jpg&&urltrue=/next.htm", "拍照");
		Intent intent = new Intent(start.intent).setClass(main, TztHxSelfPhoto1.class);
		TztHxSelfPhoto1 photo = Robolectric.buildActivity(TztHxSelfPhoto1.class, intent).setup().get();
		surface(photo, true);
		view(photo, "tztpreviewSV").performClick();
		idle(0);
		// Deletes the photo this screen saves under its files directory before upload looks for
		// it.
		new File(photo.getFilesDir(), "sjkh/img/photo.jpg").delete();
		photo.uploadButton.performClick();
		// Upload with no file leaves the screen open, with retry enabled and clickable.
		assertFalse(photo.isFinishing());
		assertTrue(photo.retryButton.isEnabled() && photo.retryButton.isClickable());
	}

	/** Robolectric's camera whose preview surface can't be attached while broken is set. */
	@Implements(Camera.class)
	public static class BrokenDisplayCamera extends ShootingCamera {
		/**
		 * Each test using this shadow sets it before starting a screen rather than relying on a
		 * value left by another test.
		 */
		static boolean broken;

		@Implementation
		protected void setPreviewDisplay(SurfaceHolder holder) {
			// The explicit RuntimeException type argument makes javac accept the call with no
			// checked exception declared.
			if (broken)
				BrokenDisplayCamera.<RuntimeException>fail(new IOException("surface"));
			super.setPreviewDisplay(holder);
		}

		/** Throws the camera's checked IOException, which the shadow's signature doesn't declare. */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> void fail(Throwable e) throws T {
			// The cast to T is unchecked and erased, so the IOException itself is thrown at run
			// time.
			throw (T) e;
		}
	}

	@Test
	@Config(shadows = BrokenDisplayCamera.class)
	public void cardPhotoScreenWhosePreviewCannotBeSetOpensWithoutACamera() throws Exception {
		// Broken from the start: the card screen must still open, just with no camera.
		BrokenDisplayCamera.broken = true;
		ShadowActivity.IntentForResult start = photograph("type=1&&val=sjkh/card.jpg&&urltrue=/card2.htm", "拍照");
		TztSelfPhoto photo = Robolectric.buildActivity(TztSelfPhoto.class, start.intent).setup().get();
		surface(photo, true);
		assertNull(photo.camera);
		assertFalse(photo.isFinishing());
	}

	@Test
	@Config(shadows = BrokenDisplayCamera.class)
	public void aPreviewSurfaceThatCannotBeAttachedLeavesTheSelfPhotoScreensWithoutCamera() throws Exception {
		BrokenDisplayCamera.broken = false;
		ShadowActivity.IntentForResult start = photograph("type=3&&val=sjkh/self.jpg&&urltrue=/next.htm", "拍照");
		TztHxSelfPhoto photo = Robolectric.buildActivity(TztHxSelfPhoto.class, start.intent).setup().get();
		idle(200);
		surface(photo, false);
		Intent intent = new Intent(start.intent).setClass(main, TztHxSelfPhoto1.class);
		TztHxSelfPhoto1 photo1 = Robolectric.buildActivity(TztHxSelfPhoto1.class, intent).setup().get();
		surface(photo1, true);
		// Both screens preview while the display can be attached.
		assertTrue(photo.previewing && photo1.previewing);
		// the surface changes twice and can no longer be attached
		BrokenDisplayCamera.broken = true;
		// Two surface changes per screen, in turn, each after the display has become unattachable.
		for (Activity screen : new Activity[] { photo, photo1, photo, photo1 })
			surface(screen, false);
		assertTrue(photo.camera == null && !photo.previewing);
		assertTrue(photo1.camera == null && !photo1.previewing);
	}

	@Test
	public void aPictureThatCannotBeCopiedIsReportedAndThePageStays() throws Exception {
		// a file stands where the page's folder would be
		new File(main.getFilesDir(), "taken").createNewFile();
		ShadowActivity.IntentForResult pick = photograph("type=3&&val=taken/gallery.jpg&&urltrue=/next.htm", "从相册选择");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("small.jpg", ShootingCamera.picture))));
		assertEquals("保存图片失败", ShadowToast.getTextOfLatestToast());
		// The failed copy shows a toast and the page does not move on to urltrue.
		assertFalse(loaded().endsWith("/next.htm"));
	}

	/** The page's 10051 action, then the popup's choice; returns the screen MainActivity starts. */
	private ShadowActivity.IntentForResult photograph(String params, String choice) {
		WebView page = main.webView.getCurWebView();
		// The URL goes straight to the web view's client, as a page navigation would, with the
		// caller's query joined by &&.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://action:10051/?" + params);
		// The choice must be found and clicked in the popup's content view.
		assertTrue(TestApp.click(main.photoPopup.getContentView(), choice));
		// Removes the start request from MainActivity's queue, so each call returns only its own
		// start.
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** The system's surface callbacks: created (when the holder was set up before the surface exists) and changed. */
	private static void surface(Activity photo, boolean created) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view(photo, "tztpreviewSV")).getFakeSurfaceHolder();
		if (created)
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
				callback.surfaceCreated(holder);
		// Each call, created or not, reports a 480×640 surface change; that is what sets up the
		// preview.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
	}

	private String loaded() {
		// Running the main looper first lets loads queued by a result handler happen before the
		// URL is read.
		idle(0);
		return shadowOf(main.webView.getCurWebView()).getLastLoadedUrl();
	}

	private static View view(Activity activity, String id) {
		// Views are looked up by resource name at run time through ResourceUtils.
		return activity.findViewById(ResourceUtils.getViewId(activity, id));
	}

	private static void idle(long ms) {
		// idleFor(0) runs only tasks already due; a larger value also moves the clock on.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	private File file(String name, byte[] bytes) throws Exception {
		// Written to the app's cache directory, apart from the files directory the result is
		// copied into.
		File file = new File(main.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	/** A JPEG: one colour (small), or noise, which stays large. */
	private static byte[] jpeg(int width, int height, boolean noise) {
		int[] pixels = new int[width * height];
		// A fixed seed gives the same noise, and so the same JPEG bytes and size, on every run.
		Random random = new Random(7);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = noise ? 0xFF000000 | random.nextInt() : 0xFF336699;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 95: noise barely compresses and stays large, while the single colour shrinks to
		// a small file.
		Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}
}
