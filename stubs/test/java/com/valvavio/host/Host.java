package com.valvavio.host;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.TextureView;

import com.valvavio.usb.USBMonitor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the host's part that Robolectric lacks: the media store provider, a video codec
 * sized for a camera frame, a UVC camera plugged into the USB port, the user's answer to the USB
 * permission dialog, and the surface that the compositor gives a TextureView.
 */
public final class Host {
	private static final int FRAME_BYTES = 1280 * 720 * 3 / 2;
	private static int sDeviceNumber = 1;

	private Host() {
	}

	public static void start() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// the codec copies each frame through, as large as a 1280x720 YUV frame
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES,
				(in, out) -> out.put(in)));
	}

	/** A UVC camera plugged in, allowed or not yet; no broadcast. */
	public static UsbDevice plugCamera(boolean allowed) {
		UsbDevice camera = usbDevice(0x046d, 239, 2);
		shadowOf(usbManager()).addOrUpdateUsbDevice(camera, allowed);
		return camera;
	}

	/** A USB device with the given ids and, if any, one configuration of the given interfaces. */
	public static UsbDevice usbDevice(int vendorId, int deviceClass, int subclass, UsbInterface... interfaces) {
		UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 0);
		configuration.setInterfaces(interfaces);
		return new UsbDevice.Builder("/dev/bus/usb/001/00" + sDeviceNumber++, vendorId, 0x0825, deviceClass, subclass, 1,
				"Stand-in", "USB device", "1.0", new UsbConfiguration[] {configuration}, "0001", false, false, false, false,
				true).build(new IUsbSerialReader.Default());
	}

	public static void attach(UsbDevice device) {
		broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
	}

	public static void detach(UsbDevice device) {
		shadowOf(usbManager()).removeUsbDevice(device);
		broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
	}

	/** The user's answer to the system's USB permission dialog. */
	public static void answerPermission(UsbDevice device, boolean granted) {
		if (granted) shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
		broadcast(new Intent(USBMonitor.ACTION_USB_PERMISSION).putExtra(UsbManager.EXTRA_DEVICE, device)
				.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
	}

	public static void giveSurface(TextureView view) {
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	private static UsbManager usbManager() {
		return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
	}
}
