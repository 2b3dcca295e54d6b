package com.valvavio.host;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvavio.beta.MainActivity;
import com.valvavio.beta.R;
import com.valvavio.widget.CameraTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part: starts MainActivity under Robolectric with one stand-in UVC camera plugged in
 * and allowed, chooses it in the camera picker, prints what the main screen shows and saves a
 * screenshot to target/main-screen.png. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		Host.start();
		Host.plugCamera(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.giveSurface((CameraTextureView) activity.findViewById(R.id.camera_view));
		DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("CameraDialog");
		Spinner devices = (Spinner) picker.getDialog().findViewById(R.id.spinner1);
		for (int i = 0; i < devices.getCount(); i++) System.out.println("camera picker lists: " + devices.getItemAtPosition(i));
		((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();

		System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_title_header)).getText());
		for (int id : new int[] {R.id.mirroring_button, R.id.rotation_button, R.id.record_button, R.id.still_button,
				R.id.lock_button, R.id.gallary_thumbnail_view}) {
			View button = activity.findViewById(id);
			System.out.println(activity.getResources().getResourceEntryName(id) + ": " + (button.isEnabled() ? "enabled" : "disabled"));
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
		activity.finish();
	}
}
