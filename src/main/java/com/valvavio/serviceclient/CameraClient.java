/*
 * Drives one UVC camera in this process. select picks the device and connect asks the USBMonitor
 * for permission. Once it is allowed, the monitor's onConnect opens the camera at the current
 * size, sets the frame callback and starts preview. Every frame goes through the callback, which
 * under the object lock writes a pending still and, while recording, feeds the video encoder. That
 * lock guards the camera, the still path and the encoder across the camera's callback and the
 * caller's calls.
 */
package com.valvavio.serviceclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.util.Log;
import android.view.Surface;

import com.valvavio.beta.util.SingleMediaScanner;
import com.valvavio.encoder.MediaMuxerWrapper;
import com.valvavio.encoder.MediaVideoEncoder;
import com.valvavio.usb.IFrameCallback;
import com.valvavio.usb.USBMonitor;
import com.valvavio.usb.UVCCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Runs one UVC camera in this process: preview, stills and recording.
 */
public class CameraClient implements ICameraClient {
	private static final String TAG = "CameraClient";

	private final Context mContext;
	private final ICameraClientCallback mListener;
	private final USBMonitor mUSBMonitor;
	private UsbDevice mDevice;
	/**
	 * The preview size applied when the camera opens, and the frame size that stills and
	 * recordings assume.
	 */
	private int mWidth = 640, mHeight = 480;
	private UVCCamera mUVCCamera;
	/** where the next frame is saved as a still, or null */
	private String mStillPath;
	private MediaMuxerWrapper mMuxer;
	private MediaVideoEncoder mVideoEncoder;

	public CameraClient(final Context context, final ICameraClientCallback listener) {
		mContext = context;
		mListener = listener;
		mUSBMonitor = new USBMonitor(context, mOnDeviceConnectListener);
	}

	/**
	 * Gets permission for the selected device; the camera opens once it is allowed.
	 */
	@Override
	public void connect() {
		mUSBMonitor.register();
		// select must have been called first. register must run before the request, since the
		// monitor only asks the user while registered.
		mUSBMonitor.requestPermission(mDevice);
	}

	@Override
	public void disconnect() {
		// Recording is stopped first, so the encoder and muxer are finished before the camera that
		// feeds them goes.
		stopRecording();
		final UVCCamera camera;
		synchronized (this) {
			// The field is cleared under the lock so frame callbacks and surface calls see null
			// afterwards; destroy is called outside the lock.
			camera = mUVCCamera;
			mUVCCamera = null;
		}
		if (camera != null) camera.destroy();
		mListener.onDisconnect();
	}

	@Override
	public void release() {
		mUSBMonitor.unregister();
	}

	@Override
	public void select(final UsbDevice device) {
		mDevice = device;
	}

	@Override
	public UsbDevice getDevice() {
		return mDevice;
	}

	@Override
	public void resize(final int width, final int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	public synchronized void addSurface(final Surface surface, final boolean isRecordable) {
		// isRecordable is not used; the surface simply becomes the preview display.
		if (mUVCCamera != null) mUVCCamera.setPreviewDisplay(surface);
	}

	@Override
	public synchronized void removeSurface(final Surface surface) {
		// Clears the display whatever surface is passed.
		if (mUVCCamera != null) mUVCCamera.setPreviewDisplay(null);
	}

	@Override
	public synchronized void startRecording() {
		// Needs an open camera, and a second call while recording does nothing.
		if (mUVCCamera == null || mVideoEncoder != null) return;
		try {
			mMuxer = new MediaMuxerWrapper(".mp4");
			mVideoEncoder = new MediaVideoEncoder(mMuxer, mWidth, mHeight);
		} catch (final IOException e) {
			Log.e(TAG, "startRecording:", e);
			// The encoder field is never assigned on failure and the muxer is nulled, so
			// isRecording stays false.
			mMuxer = null;
		}
	}

	@Override
	public synchronized void stopRecording() {
		if (mVideoEncoder == null) return;
		// The encoder is stopped before the muxer so its last samples are written first. The
		// finished file is then scanned into the media store.
		mVideoEncoder.stop();
		mVideoEncoder = null;
		mMuxer.stop();
		new SingleMediaScanner(mContext, new File(mMuxer.getOutputPath()));
		mMuxer = null;
	}

	@Override
	public synchronized boolean isRecording() {
		return mVideoEncoder != null;
	}

	/**
	 * The camera's next frame is written as a PNG at path.
	 */
	@Override
	public synchronized void captureStill(final String path) {
		// Only one still is pending at a time, and a second call before the next frame replaces
		// the path.
		mStillPath = path;
	}

	private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
		@Override
		public void onAttach(final UsbDevice device) {
		}

		@Override
		public void onDettach(final UsbDevice device) {
		}

		@Override
		public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
			synchronized (CameraClient.this) {
				// A repeat connect keeps the camera already open, and the listener is told in both
				// cases.
				if (mUVCCamera == null) {
					mUVCCamera = new UVCCamera();
					mUVCCamera.open(ctrlBlock);
					mUVCCamera.setPreviewSize(mWidth, mHeight);
					mUVCCamera.setFrameCallback(mFrameCallback);
					mUVCCamera.startPreview();
				}
			}
			mListener.onConnect();
		}

		@Override
		public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
		}

		@Override
		public void onCancel() {
		}
	};

	private final IFrameCallback mFrameCallback = new IFrameCallback() {
		@Override
		public void onFrame(final ByteBuffer frame) {
			synchronized (CameraClient.this) {
				// The still is taken before encoding, and the path is cleared so each request
				// saves at most one frame.
				if (mStillPath != null) {
					saveStill(frame, mStillPath);
					mStillPath = null;
				}
				if (mVideoEncoder != null) mVideoEncoder.encode(frame);
			}
		}
	};

	private void saveStill(final ByteBuffer frame, final String path) {
		final int[] colors = new int[mWidth * mHeight];
		for (int i = 0; i < colors.length; i++) {
			// RGBX bytes to an ARGB colour
			colors[i] = 0xff000000 | (frame.get(i * 4) & 0xff) << 16 | (frame.get(i * 4 + 1) & 0xff) << 8 | (frame.get(i * 4 + 2) & 0xff);
		}
		final Bitmap bitmap = Bitmap.createBitmap(colors, mWidth, mHeight, Bitmap.Config.ARGB_8888);
		try {
			final FileOutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			// The PNG is scanned into the media store only after it has been written and closed.
			new SingleMediaScanner(mContext, new File(path));
		} catch (final IOException e) {
			Log.e(TAG, "captureStill:", e);
		}
		// recycle frees the pixel memory at once, whether or not the write succeeded.
		bitmap.recycle();
	}
}
