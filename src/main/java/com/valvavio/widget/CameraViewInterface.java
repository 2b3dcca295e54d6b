package com.valvavio.widget;

import android.view.Surface;

/**
 * The view that shows the camera's preview.
 */
public interface CameraViewInterface {
	public interface Callback {
		public void onSurfaceCreated(Surface surface);
		public void onSurfaceChanged(Surface surface, int width, int height);
		public void onSurfaceDestroy(Surface surface);
	}

	/** the view keeps this width / height ratio when it is measured */
	public void setAspectRatio(float aspectRatio);
	public void setCallback(Callback callback);
	/** @return the preview surface, null until the view has it */
	public Surface getSurface();
	/** flips the picture left-right, and back on the next call */
	public void setMirroring();
	public void setRotation(float rotation);
}
