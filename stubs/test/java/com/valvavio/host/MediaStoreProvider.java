package com.valvavio.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * STAND-IN for Android's media store provider (authority "media"), which Robolectric lacks. Each
 * Images or Video query fills an in-memory SQLite table from the files in the public directories and
 * answers it with the asked columns, selection and sort order.
 */
public class MediaStoreProvider extends ContentProvider {
	private static final String[] IMAGES = {".png", ".jpg", ".jpeg"};
	private static final String[] VIDEOS = {".mp4"};

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		try {
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, datetaken INTEGER)");
			// A uri without a video segment, audio included, lists image files here, unlike
			// Android's provider, which keeps separate audio and file tables.
			addFiles(db, Environment.getExternalStoragePublicDirectory(""), uri.getPathSegments().contains("video") ? VIDEOS : IMAGES);
			Cursor cursor = db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
			MatrixCursor result = new MatrixCursor(cursor.getColumnNames());
			while (cursor.moveToNext()) {
				MatrixCursor.RowBuilder row = result.newRow();
				for (int i = 0; i < cursor.getColumnCount(); i++) row.add(cursor.getString(i));
			}
			cursor.close();
			return result;
		} finally {
			db.close();
		}
	}

	private static void addFiles(SQLiteDatabase db, File dir, String[] extensions) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) addFiles(db, file, extensions);
			for (String extension : extensions) {
				if (file.getName().toLowerCase(Locale.US).endsWith(extension)) {
					ContentValues values = new ContentValues();
					values.put("_data", file.getAbsolutePath());
					values.put("_display_name", file.getName());
					values.put("_size", file.length());
					values.put("datetaken", file.lastModified());
					db.insert("files", null, values);
				}
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/**
	 * Deletes remove nothing and give 0 here, while Android's provider removes matching rows.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
