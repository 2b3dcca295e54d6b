package com.valvavio.usb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * STAND-IN for the UVC camera device and its native libusb/libuvc driver, which a host without
 * the device cannot have. It opens on a UsbControlBlock and, while previewing, makes frames of the
 * asked size on its own thread at a steady rate (colour bars that move each frame), draws them on
 * the preview surface and hands them, as RGBX bytes, to the frame callback.
 */
public class UVCCamera {
	private static final int FRAME_INTERVAL_MS = 1000 / 15;
	private static final int[] BARS = {0xffffffff, 0xff00ffff, 0xffffff00, 0xff00ff00, 0xffff00ff, 0xff0000ff, 0xffff0000, 0xff000000};

	private USBMonitor.UsbControlBlock mCtrlBlock;
	private int mWidth = 640, mHeight = 480;
	private Surface mSurface;
	private IFrameCallback mFrameCallback;
	private Thread mThread;

	public synchronized void open(final USBMonitor.UsbControlBlock ctrlBlock) {
		mCtrlBlock = ctrlBlock;
	}

	public synchronized void setPreviewSize(final int width, final int height) {
		mWidth = width;
		mHeight = height;
	}

	public synchronized void setPreviewDisplay(final Surface surface) {
		mSurface = surface;
	}

	public synchronized void setFrameCallback(final IFrameCallback callback) {
		mFrameCallback = callback;
	}

	public synchronized void startPreview() {
		if (mCtrlBlock == null || mThread != null) return;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				previewLoop(Thread.currentThread());
			}
		}, "UVCCamera");
		mThread.start();
	}

	public synchronized void destroy() {
		if (mThread != null) mThread.interrupt();
		mThread = null;
		mCtrlBlock = null;
	}

	private void previewLoop(final Thread self) {
		final ByteBuffer frame = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.nativeOrder());
		final IntBuffer pixels = frame.asIntBuffer();
		final int[] row = new int[mWidth];
		final int[] argb = new int[mWidth * mHeight];
		final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		for (int count = 0; !self.isInterrupted(); count++) {
			final long next = System.currentTimeMillis() + FRAME_INTERVAL_MS;
			for (int x = 0; x < mWidth; x++) {
				final int colour = BARS[((x + count * 8) * BARS.length / mWidth) % BARS.length];
				// RGBX byte order: red first
				row[x] = (colour & 0xff00ff00) | ((colour >> 16) & 0xff) | ((colour & 0xff) << 16);
				argb[x] = colour;
			}
			for (int y = 1; y < mHeight; y++) System.arraycopy(argb, 0, argb, y * mWidth, mWidth);
			pixels.clear();
			for (int y = 0; y < mHeight; y++) pixels.put(row);
			final Surface surface;
			final IFrameCallback callback;
			synchronized (this) {
				surface = mSurface;
				callback = mFrameCallback;
			}
			if (surface != null && surface.isValid()) {
				bitmap.setPixels(argb, 0, mWidth, 0, 0, mWidth, mHeight);
				final Canvas canvas = surface.lockCanvas(null);
				canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
				surface.unlockCanvasAndPost(canvas);
			}
			if (callback != null) {
				frame.rewind();
				callback.onFrame(frame);
			}
			try {
				Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
			} catch (final InterruptedException e) {
				break;
			}
		}
		bitmap.recycle();
	}
}
