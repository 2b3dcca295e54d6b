/*
 * Tests the gallery screens under Robolectric. Before each test, a DCIM/ValvaVio folder is seeded
 * with two 40 by 30 PNGs, ordered by their modified times, and one mp4 of 5767168 bytes. The tests
 * cover the tab host and its Photo and Video tabs, newest-first order in the photo grid, and a tap
 * into the full-screen pager. They also cover sharing and confirmed deletion there, the video
 * list's name, size and view intent, and byteTranslater's units.
 */
package com.valvavio.beta.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valvavio.beta.R;
import com.valvavio.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private File older, newer, video;

	@Before
	public void setUp() throws Exception {
		Host.start();
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ValvaVio");
		folder.mkdirs();
		// Modified times of 1000 and 2000 ms make newer.png come first when files are sorted
		// newest first.
		older = image(folder, "older.png", 1000);
		newer = image(folder, "newer.png", 2000);
		video = new File(folder, "clip.mp4");
		try (FileOutputStream out = new FileOutputStream(video)) {
			// 5767168 bytes is exactly 5.5 × 1048576, so the list row should read (5.50MB).
			out.write(new byte[5767168]);
		}
	}

	private static File image(File folder, String name, long modified) throws Exception {
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The time is set after the stream closes, so writing cannot move it again.
		file.setLastModified(modified);
		return file;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void galleryHasPhotoAndVideoTabsWithToastAndBack() {
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		assertEquals(gallery.getString(R.string.gallery_header), ((TextView) gallery.findViewById(R.id.tv_title_header)).getText().toString());
		TabHost tabs = gallery.getTabHost();
		assertEquals("Photo", tabs.getCurrentTabTag());
		// A tab's content is an intent, so the test checks the intent's target class rather than
		// an inflated view.
		assertEquals(ImageViewActivity.class.getName(), shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		long now = SystemClock.uptimeMillis();
		// The tab view comes from TabShadows.TabHostShadow as a TextView labelled with the
		// indicator, and an ACTION_UP on it should raise the Photo toast.
		tabs.getCurrentTabView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("Photo", ShadowToast.getTextOfLatestToast());

		tabs.setCurrentTab(1);
		assertEquals(VideoViewActivity.class.getName(), shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		gallery.findViewById(R.id.ic_top_logo).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void photoGridListsImagesNewestFirstAndTapOpensFullScreen() {
		ImageViewActivity photos = open(ImageViewActivity.class, new Intent());
		GridView grid = photos.findViewById(R.id.grid_view);
		assertEquals(3, grid.getNumColumns());
		assertEquals(2, grid.getAdapter().getCount());
		// Index 0 holds the newer file, which shows the grid is ordered newest first.
		assertEquals(newer.getAbsolutePath(), grid.getAdapter().getItem(0));
		// Tapping the second cell should pass its index, 1, as the position extra.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent started = shadowOf(photos).getNextStartedActivity();
		assertEquals(FullScreenViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("position", -1));
	}

	@Test
	public void fullScreenSharesAndDeletesOnlyWhenConfirmed() {
		FullScreenViewActivity full = open(FullScreenViewActivity.class, new Intent().putExtra("position", 1));
		// In newest-first order, position 1 is older.png, so the share and delete below act on
		// that file.
		assertEquals(1, ((ViewPager) full.findViewById(R.id.pager)).getCurrentItem());

		full.findViewById(R.id.ic_event).performClick();
		Intent chooser = shadowOf(full).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share goes through a chooser that wraps a send intent whose stream is the file Uri
		// of the image shown.
		assertEquals(Uri.fromFile(older), send.getParcelableExtra(Intent.EXTRA_STREAM));

		full.findViewById(R.id.ic_event2).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancel leaves both the file and the screen in place, while the confirm below deletes the
		// file and finishes the activity.
		Host.idle();
		assertTrue(older.exists());
		assertFalse(full.isFinishing());

		full.findViewById(R.id.ic_event2).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(older.exists());
		assertTrue(full.isFinishing());
	}

	@Test
	public void fullScreenDeletesTheShownImageAfterReturning() {
		ActivityController<FullScreenViewActivity> controller = Robolectric.buildActivity(FullScreenViewActivity.class, new Intent()).setup();
		((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
		// coming back rebuilds the pager on the intent's page, the newer image
		controller.pause().resume();
		controller.get().findViewById(R.id.ic_event2).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// newer.png is deleted even though page 1 was selected before the pause, so the delete
		// follows the rebuilt pager rather than the earlier selection.
		assertFalse(newer.exists());
		assertTrue(older.exists());
	}

	@Test
	public void videoListShowsNameAndSizeAndTapViewsIt() {
		VideoViewActivity videos = open(VideoViewActivity.class, new Intent());
		ListView list = videos.findViewById(R.id.PhoneVideoList);
		// The two PNGs are not listed, so the list has a single row for clip.mp4.
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertEquals("(5.50MB)", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent view = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		assertEquals("file://" + video.getAbsolutePath(), view.getDataString());
	}

	@Test
	public void byteTranslaterUnits() {
		// 2500000000 bytes is about 2.33 × 1073741824 yet reads 2GB, and 3145729 is one byte over
		// 3 × 1048576 and reads 3MB. 5767168, exactly 5.5 × 1048576, keeps 5.50MB, while 10240 and
		// 1024 give whole KB.
		assertEquals("2GB", VideoViewActivity.byteTranslater(2500000000L));
		assertEquals("5.50MB", VideoViewActivity.byteTranslater(5767168));
		assertEquals("3MB", VideoViewActivity.byteTranslater(3145729));
		assertEquals("10KB", VideoViewActivity.byteTranslater(10240));
		assertEquals("1KB", VideoViewActivity.byteTranslater(1024));
	}
}
