/*
 * TextureView that shows the camera preview at a fixed aspect ratio. It listens to its own
 * SurfaceTexture: when the texture appears it wraps it in a Surface and passes that to the
 * callback, it reports size changes with the same Surface, and on destruction it reports the
 * Surface before releasing it. The callback should be set before the texture becomes available,
 * since onSurfaceCreated is not repeated for a late callback.
 */
package com.valvavio.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * TextureView that keeps an aspect ratio and hands its surface to the camera.
 */
public class CameraTextureView extends TextureView implements CameraViewInterface, TextureView.SurfaceTextureListener {
	/**
	 * -1 means no ratio is set, and the normal measured size is kept.
	 */
	private float mAspectRatio = -1;
	private Callback mCallback;
	private Surface mSurface;

	public CameraTextureView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	@Override
	public void setAspectRatio(final float aspectRatio) {
		// Lays out again only when the ratio actually changes.
		if (mAspectRatio != aspectRatio) {
			mAspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mAspectRatio > 0) {
			int width = getMeasuredWidth();
			// Height follows the measured width. When that exceeds a bounded height spec, height
			// is capped and width shrunk; with ratio 4/3, width 1080 gives 810, and a 600 limit
			// turns it into 800x600.
			int height = (int) (width / mAspectRatio);
			final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight) {
				height = maxHeight;
				width = (int) (height * mAspectRatio);
			}
			setMeasuredDimension(width, height);
		}
	}

	@Override
	public void setCallback(final Callback callback) {
		mCallback = callback;
	}

	@Override
	public Surface getSurface() {
		return mSurface;
	}

	@Override
	public void setMirroring() {
		// Negates the current horizontal scale, so each call flips the picture back and forth.
		setScaleX(-getScaleX());
	}

	@Override
	public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
		mSurface = new Surface(surfaceTexture);
		if (mCallback != null) mCallback.onSurfaceCreated(mSurface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
		if (mCallback != null) mCallback.onSurfaceChanged(mSurface, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
		if (mCallback != null) mCallback.onSurfaceDestroy(mSurface);
		// The callback sees the Surface before it is released, and getSurface returns null
		// afterwards.
		mSurface.release();
		mSurface = null;
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {
	}
}
