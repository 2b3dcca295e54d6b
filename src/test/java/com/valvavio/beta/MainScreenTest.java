/*
 * Drives MainActivity under Robolectric with native graphics. The tests cover the header and info
 * button, the picker with and without devices, USB permission, hot-plug and detach, mirroring and
 * rotation, still and video files, the lock, and the gallery thumbnail. Helpers build the
 * activity, find the picker by its tag, and press buttons with Host.idle() called after each
 * press. Other helpers poll the DCIM/ValvaVio folder for written files. Each test calls
 * Host.start() first and builds its own activity, and tearDown destroys that activity.
 */
package com.valvavio.beta;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvavio.host.Host;
import com.valvavio.usb.R.string;
import com.valvavio.widget.CameraTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	/**
	 * These are the four buttons that need a connected camera; the lock and gallery buttons follow
	 * other rules, so the tests check them separately.
	 */
	private static final int[] CAMERA_BUTTONS = {R.id.mirroring_button, R.id.rotation_button, R.id.record_button, R.id.still_button};
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		// stops the stand-in camera's thread
		if (controller != null) controller.pause().stop().destroy();
	}

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The surface is handed over only after setup, because camera_view exists only once the
		// layout is inflated.
		Host.giveSurface(cameraView());
		return activity;
	}

	private CameraTextureView cameraView() {
		return activity.findViewById(R.id.camera_view);
	}

	private DialogFragment picker() {
		// This is the tag MainActivity passes to show().
		return (DialogFragment) activity.getFragmentManager().findFragmentByTag("CameraDialog");
	}

	private Spinner pickerList() {
		return picker().getDialog().findViewById(R.id.spinner1);
	}

	/**
	 * Presses OK in the picker, which requests permission for the selected device, then calls
	 * Host.idle() before any check.
	 */
	private void choose() {
		((AlertDialog) picker().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		Host.idle();
	}

	private void assertCameraButtons(boolean enabled) {
		for (int id : CAMERA_BUTTONS) assertEquals(enabled, activity.findViewById(id).isEnabled());
	}

	private File folder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ValvaVio");
	}

	/**
	 * Polls up to 50 times at 100 ms, about five seconds, and returns the first matching file
	 * listed. listFiles gives null while the folder does not exist yet, which counts as not found.
	 */
	private File waitForFile(String ext) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			File[] files = folder().listFiles((dir, name) -> name.endsWith(ext));
			if (files != null && files.length > 0) return files[0];
			Thread.sleep(100);
		}
		throw new AssertionError("no " + ext + " file");
	}

	/** A camera chosen in the picker and allowed: CameraFragment connects a CameraClient. */
	private UsbDevice connect() {
		// The camera is plugged in before start so the picker lists it on creation. Passing true
		// makes it already allowed, unlike the false that chosenCameraConnectsOnceAllowed answers
		// later.
		UsbDevice camera = Host.plugCamera(true);
		start();
		choose();
		assertCameraButtons(true);
		return camera;
	}

	@Test
	public void mainScreenOpensWithCameraButtonsDisabledAndInfoButton() {
		start();
		assertEquals("ValvaVio", ((TextView) activity.findViewById(R.id.tv_title_header)).getText().toString());
		// No camera is connected yet, so the camera buttons are off, while the lock and gallery
		// buttons are usable from the start.
		assertCameraButtons(false);
		assertTrue(activity.findViewById(R.id.lock_button).isEnabled());
		assertTrue(activity.findViewById(R.id.gallary_thumbnail_view).isEnabled());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.record_time_textview).getVisibility());

		click(R.id.ic_event);
		// The info button's intent is only recorded, so the test checks its target class rather
		// than a running activity.
		assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickerSaysNoDeviceThenRefreshesOnAttachWithoutOpening() {
		start();
		// No camera is plugged in, so the spinner is empty and its empty view shows no_device from
		// the usb module's strings.
		assertEquals(0, pickerList().getCount());
		View empty = picker().getDialog().findViewById(R.id.textView1);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(string.no_device), ((TextView) empty).getText().toString());

		// The attach refreshes the picker to one entry but opens nothing, so the camera buttons
		// stay off.
		Host.attach(Host.plugCamera(true));
		assertEquals(1, pickerList().getCount());
		assertCameraButtons(false);
	}

	@Test
	public void chosenCameraConnectsOnceAllowed() {
		UsbDevice camera = Host.plugCamera(false);
		start();
		// With a single device it is selected by default, so OK needs no selection step first.
		assertEquals(camera.getDeviceName(), pickerList().getSelectedItem());
		choose();
		assertCameraButtons(false);
		Host.answerPermission(camera, true);
		assertCameraButtons(true);
	}

	@Test
	public void refusedPermissionKeepsButtonsDisabled() {
		UsbDevice camera = Host.plugCamera(false);
		start();
		choose();
		Host.answerPermission(camera, false);
		assertCameraButtons(false);
		// After a refusal even the lock button is off, unlike at first start.
		assertFalse(activity.findViewById(R.id.lock_button).isEnabled());
	}

	@Test
	public void hotPlugOpensCameraAndDetachDisablesButtons() {
		start();
		// The picker is dismissed first so that the camera opens from the attach alone and not
		// from a choice in the picker.
		picker().dismiss();
		Host.idle();
		UsbDevice camera = Host.plugCamera(true);
		Host.attach(camera);
		assertCameraButtons(true);

		Host.detach(camera);
		assertCameraButtons(false);
		assertFalse(activity.findViewById(R.id.lock_button).isEnabled());
	}

	@Test
	public void mirrorFlipsAndRotateTurnsWithAspect() {
		connect();
		click(R.id.mirroring_button);
		assertEquals(-1f, cameraView().getScaleX(), 0f);
		click(R.id.mirroring_button);
		assertEquals(1f, cameraView().getScaleX(), 0f);

		// Each press adds 90 degrees, and 270 wraps back to 0.
		float[] angles = {90, 180, 270, 0};
		// At 90 and 270 the view measures square, otherwise 16:9. For example, at 180 a width of
		// 1280 gives a height of 720, and at 90 it gives 1280.
		float[] aspects = {1f, 16f / 9f, 1f, 16f / 9f};
		for (int i = 0; i < angles.length; i++) {
			click(R.id.rotation_button);
			assertEquals(angles[i], cameraView().getRotation(), 0f);
			// The width is fixed at 1280 and the height is left unspecified, so the view picks its
			// height from its aspect.
			cameraView().measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			assertEquals(aspects[i], cameraView().getMeasuredWidth() / (float) cameraView().getMeasuredHeight(), 0.01f);
		}
	}

	@Test
	public void stillWritesPngOfTheFrame() throws Exception {
		connect();
		click(R.id.still_button);
		File png = waitForFile(".png");
		Bitmap still = null;
		// The file can appear before it is fully written, so decoding is retried until it yields a
		// bitmap, up to 50 tries.
		for (int i = 0; still == null && i < 50; i++) {
			Thread.sleep(100);
			still = BitmapFactory.decodeFile(png.getPath());
		}
		// 1280 by 720 is the same 16:9 shape the preview measures at when unrotated.
		assertEquals(1280, still.getWidth());
		assertEquals(720, still.getHeight());
	}

	@Test
	public void recordStartsAndStopsWritingMp4() throws Exception {
		connect();
		ImageButton record = activity.findViewById(R.id.record_button);
		TextView time = activity.findViewById(R.id.record_time_textview);
		click(R.id.record_button);
		assertTrue(record.isSelected());
		assertEquals(View.VISIBLE, time.getVisibility());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertNotNull(ShadowToast.getLatestToast());
		// Sleeping 1.3 s of real time and then calling Host.idle() lets the timer pass one second,
		// so the time shows 00:00:01.
		Thread.sleep(1300);
		Host.idle();
		assertEquals("00:00:01", time.getText().toString());

		click(R.id.record_button);
		assertFalse(record.isSelected());
		assertEquals(View.INVISIBLE, time.getVisibility());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The mp4 may still be finishing after the stop, so the test polls for it; a nonzero
		// length shows that data was written.
		assertTrue(waitForFile(".mp4").length() > 0);
	}

	@Test
	public void unplugWhileRecordingReleasesWakeLockAndScreenWithoutCrash() throws Exception {
		UsbDevice camera = connect();
		// The one-element array lets the lambda keep a throwable raised on another thread. The
		// default handler is swapped so a crash on a background thread during detach is recorded
		// instead of lost.
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			click(R.id.record_button);
			Host.detach(camera);
			// The 300 ms wait gives other threads time to react to the detach before the checks
			// run.
			Thread.sleep(300);
		} finally {
			// The handler is restored in finally so later tests get the original handler even if
			// the click or detach throws.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertNull(crash[0]);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// A zero result after the mask means FLAG_KEEP_SCREEN_ON was cleared.
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void lockDisablesCameraButtonsAndGalleryUntilUnlocked() {
		connect();
		ImageButton lock = activity.findViewById(R.id.lock_button);
		click(R.id.lock_button);
		assertCameraButtons(false);
		assertFalse(activity.findViewById(R.id.gallary_thumbnail_view).isEnabled());
		// The lock button stays enabled while locked, so the same button can unlock.
		assertTrue(lock.isEnabled());
		click(R.id.lock_button);
		assertCameraButtons(true);
		assertTrue(activity.findViewById(R.id.gallary_thumbnail_view).isEnabled());
	}

	@Test
	public void thumbnailShowsNewestImage() throws Exception {
		folder().mkdirs();
		// A 200 by 100 source that ends as a 60 by 60 thumbnail shows the image was resized, not
		// shown at its own size.
		Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(folder(), "a.png"))) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The file is written before start, so the thumbnail is already loaded when the activity
		// is created.
		start();
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.gallary_thumbnail_view)).getDrawable()).getBitmap();
		assertEquals(60, thumbnail.getWidth());
		assertEquals(60, thumbnail.getHeight());
	}
}
