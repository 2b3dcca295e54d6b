/*
 * Stores and reads app settings in a private SharedPreferences file: a shortcut flag, a preview
 * mode, a preview width and height, and a server address. Each setter writes one key through a
 * shared editor and commits at once. Each getter returns the stored value or a fixed default when
 * the key is unset.
 */
package com.valvavio.usb;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
	private static final String APP_SHARED_PREFS = "package com.valvavio.usb.SharedPreferenceUtil"; //  Name of the file -.xml
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	public SharedPreferenceUtil(Context context) {
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		// One editor is created here and reused by every setter, so each commit also saves any
		// edits still pending on it.
		this.prefsEditor = appSharedPrefs.edit();
	}

	/* SHORTCUT */
	public void setShortCut(boolean _setShortCut) {
		prefsEditor.putBoolean("SHORTCUT", _setShortCut);
		prefsEditor.commit();
	}

	public boolean getShortCut() {
		return appSharedPrefs.getBoolean("SHORTCUT", false);
	}

	/* PREVIEW MODE */
	public void setPreviewMode(int _value) {
		// Only 6 is stored as 1; any other input, such as 5, is stored as 0.
		_value = _value == 6 ? 1 : 0;
		prefsEditor.putInt("PREVIEW_MODE", _value);
		prefsEditor.commit();
	}
	
	public int getPreviewMode() {
		return appSharedPrefs.getInt("PREVIEW_MODE", 1);
	}

	/* PREVIEW WIDTH */
	public void setPreviewWidth(int _previewWidth) {
		prefsEditor.putInt("PREVIEW_WIDTH", _previewWidth);
		prefsEditor.commit();
	}

	public int getPreviewWidth() {
		// An unset preview size falls back to 640 by 480.
		return appSharedPrefs.getInt("PREVIEW_WIDTH", 640);
	}

	/* PREVIEW HEIGHT */
	public void setPreviewHeight(int _previewHeight) {
		prefsEditor.putInt("PREVIEW_HEIGHT", _previewHeight);
		prefsEditor.commit();
	}

	public int getPreviewHeight() {
		return appSharedPrefs.getInt("PREVIEW_HEIGHT", 480);
	}

	/* SERVER IP */
	public void setServerIP(String _serverIP) {
		prefsEditor.putString("SERVER_IP", _serverIP);
		prefsEditor.commit();
	}

	public String getServerIP() {
		return appSharedPrefs.getString("SERVER_IP", "");
	}
}
