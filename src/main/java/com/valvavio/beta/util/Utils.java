/*
 * Lists the picture files saved in the app's folder under the public DCIM directory, and gives the
 * screen width used to size thumbnails.
 */
package com.valvavio.beta.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class Utils {
	private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".jpeg"};

	private final Context mContext;

	public Utils(Context context) {
		mContext = context;
	}

	/**
	 * @return the paths of the images in DCIM/ValvaVio, newest first, then by name
	 */
	public ArrayList<String> getFilePaths() {
		ArrayList<String> filePaths = new ArrayList<String>();
		File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ValvaVio").listFiles();
		// listFiles returns null when the folder is missing or unreadable, and an empty list is
		// returned then.
		if (files == null) return filePaths;
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int byDate = Long.compare(b.lastModified(), a.lastModified());
				// Newer files come first. Files with the same time are ordered by name descending,
				// so "b.png" comes before "a.png".
				return byDate != 0 ? byDate : b.getName().compareTo(a.getName());
			}
		});
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.US);
			for (String extension : IMAGE_EXTENSIONS) {
				// Only regular files whose lower-cased name ends in one of the extensions are
				// kept, so "IMG.JPG" counts and folders or .mp4 files do not.
				if (file.isFile() && name.endsWith(extension)) filePaths.add(file.getAbsolutePath());
			}
		}
		return filePaths;
	}

	public int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}
}
