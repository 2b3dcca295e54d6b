package com.valvavio.host;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvavio.beta.MainActivity;
import com.valvavio.beta.R;
import com.valvavio.beta.gallery.GalleryActivity;
import com.valvavio.beta.gallery.ImageViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts MainActivity under Robolectric with one stand-in UVC camera plugged in
 * and allowed, chooses it in the camera picker and prints what the main screen shows; takes a still
 * and a short recording, comes back to the screen, saves a screenshot to target/main-screen.png and
 * opens the gallery. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		Host.start();
		Host.plugCamera(true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		Host.giveSurface(activity.findViewById(R.id.camera_view));
		DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("CameraDialog");
		Spinner devices = picker.getDialog().findViewById(R.id.spinner1);
		for (int i = 0; i < devices.getCount(); i++) System.out.println("camera picker lists: " + devices.getItemAtPosition(i));
		((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();

		System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_title_header)).getText());
		printButtons(activity);

		// a still, then a recording of about a second, then back to the screen as after the gallery
		click(activity, R.id.still_button);
		click(activity, R.id.record_button);
		Thread.sleep(1500);
		Host.idle();
		System.out.println("record time: " + ((TextView) activity.findViewById(R.id.record_time_textview)).getText());
		click(activity, R.id.record_button);
		Thread.sleep(500);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ValvaVio");
		for (File written : folder.listFiles()) System.out.println("written: DCIM/ValvaVio/" + written.getName() + ", " + written.length() + " bytes");
		controller.pause().resume();
		printButtons(activity);

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());

		click(activity, R.id.gallary_thumbnail_view);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		Intent photoTab = shadowOf(shadowOf(gallery.getTabHost()).getSpecByTag("Photo")).getContentAsIntent();
		GridView grid = Robolectric.buildActivity(ImageViewActivity.class, photoTab).setup().get().findViewById(R.id.grid_view);
		System.out.println("gallery tab " + gallery.getTabHost().getCurrentTabTag() + " shows " + grid.getCount() + " photo(s)");
		controller.pause().stop().destroy();
	}

	private static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		Host.idle();
	}

	private static void printButtons(MainActivity activity) {
		StringBuilder line = new StringBuilder("buttons:");
		for (int id : new int[] {R.id.mirroring_button, R.id.rotation_button, R.id.record_button, R.id.still_button,
				R.id.lock_button, R.id.gallary_thumbnail_view}) {
			line.append(' ').append(activity.getResources().getResourceEntryName(id))
					.append(activity.findViewById(id).isEnabled() ? "=enabled" : "=disabled");
		}
		System.out.println(line);
	}
}
