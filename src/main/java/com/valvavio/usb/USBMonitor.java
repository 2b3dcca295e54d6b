/*
 * Tracks USB devices that pass the device filters and opens them. register starts a broadcast
 * receiver for attach, detach and permission results and reports devices already present.
 * requestPermission either opens the device at once or asks the user, and a granted answer comes
 * back through the receiver. Each opened device gets one UsbControlBlock kept in mCtrlBlocks;
 * repeated connects share it, and it is closed on detach or unregister.
 */
package com.valvavio.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches USB cameras: reports attach and detach, asks the user for permission and opens the
 * device once it is allowed.
 */
public final class USBMonitor {
	/** Action of the broadcast that carries the user's answer to a permission request. */
	public static final String ACTION_USB_PERMISSION = "com.valvavio.usb.USB_PERMISSION";

	private final Context mContext;
	private final UsbManager mUsbManager;
	private final OnDeviceConnectListener mOnDeviceConnectListener;
	/**
	 * Empty means every device passes.
	 */
	private final List<DeviceFilter> mDeviceFilters = new ArrayList<DeviceFilter>();
	/**
	 * One open connection per device. An entry stays until the device is detached or the monitor
	 * unregisters.
	 */
	private final Map<UsbDevice, UsbControlBlock> mCtrlBlocks = new HashMap<UsbDevice, UsbControlBlock>();
	/** not null while registered */
	private PendingIntent mPermissionIntent = null;

	public interface OnDeviceConnectListener {
		public void onAttach(UsbDevice device);
		public void onDettach(UsbDevice device);
		public void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);
		public void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);
		public void onCancel();
	}

	public USBMonitor(final Context context, final OnDeviceConnectListener listener) {
		mContext = context;
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		mOnDeviceConnectListener = listener;
	}

	public void setDeviceFilter(final List<DeviceFilter> filters) {
		// Replaces the list, and only later checks see the new filters; devices already opened
		// stay open.
		mDeviceFilters.clear();
		mDeviceFilters.addAll(filters);
	}

	/**
	 * Listens to attach, detach and permission broadcasts, then reports the devices already attached.
	 */
	public synchronized void register() {
		// A second register does nothing, so the receiver is never added twice.
		if (mPermissionIntent != null) return;
		// The same broadcast is used for every permission request, and the device comes back in
		// its extras.
		mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
		final IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		mContext.registerReceiver(mUsbReceiver, filter);
		// Devices plugged in before registering raise no attach broadcast, so they are reported
		// here.
		for (final UsbDevice device : getDeviceList()) {
			mOnDeviceConnectListener.onAttach(device);
		}
	}

	/**
	 * Stops listening and closes the devices this monitor opened.
	 */
	public synchronized void unregister() {
		// Does nothing unless registered, so unregisterReceiver is only called for a receiver that
		// was added.
		if (mPermissionIntent == null) return;
		mContext.unregisterReceiver(mUsbReceiver);
		mPermissionIntent = null;
		// Every block is closed before the map is cleared, so no opened connection is dropped
		// unclosed.
		for (final UsbControlBlock ctrlBlock : mCtrlBlocks.values()) {
			ctrlBlock.close();
		}
		mCtrlBlocks.clear();
	}

	public synchronized boolean isRegistered() {
		return mPermissionIntent != null;
	}

	/**
	 * @return the attached devices that match one of the filters (all of them without filters)
	 */
	public List<UsbDevice> getDeviceList() {
		final List<UsbDevice> result = new ArrayList<UsbDevice>();
		// Filters the manager's current list. With two cameras and a keyboard attached and one
		// class 14 filter, only the cameras come back.
		for (final UsbDevice device : mUsbManager.getDeviceList().values()) {
			if (matches(device)) result.add(device);
		}
		return result;
	}

	/**
	 * Opens the device at once when it is allowed, otherwise asks the user, whose answer arrives
	 * as a broadcast.
	 */
	public synchronized void requestPermission(final UsbDevice device) {
		// A device already allowed connects without a dialog. Without permission and while
		// unregistered, the call does nothing, since no answer could be received.
		if (mUsbManager.hasPermission(device)) {
			processConnect(device);
		} else if (mPermissionIntent != null) {
			mUsbManager.requestPermission(device, mPermissionIntent);
		}
	}

	private boolean matches(final UsbDevice device) {
		if (mDeviceFilters.isEmpty()) return true;
		for (final DeviceFilter filter : mDeviceFilters) {
			if (filter.matches(device)) return true;
		}
		return false;
	}

	private synchronized void processConnect(final UsbDevice device) {
		// A second connect for an open device reuses its block and reports createNew as false;
		// only the first opens the device.
		UsbControlBlock ctrlBlock = mCtrlBlocks.get(device);
		final boolean createNew = ctrlBlock == null;
		if (createNew) {
			ctrlBlock = new UsbControlBlock(mUsbManager.openDevice(device));
			mCtrlBlocks.put(device, ctrlBlock);
		}
		mOnDeviceConnectListener.onConnect(device, ctrlBlock, createNew);
	}

	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			final String action = intent.getAction();
			// Permission results are not put through the filters. A refusal or a missing device is
			// reported as onCancel.
			if (ACTION_USB_PERMISSION.equals(action)) {
				if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
					processConnect(device);
				} else {
					mOnDeviceConnectListener.onCancel();
				}
			} else if (device == null || !matches(device)) {
				return;
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				mOnDeviceConnectListener.onAttach(device);
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				final UsbControlBlock ctrlBlock;
				// The block is removed under the lock but closed outside it. onDisconnect fires
				// only when the device had been opened, while onDettach fires for every matching
				// detach.
				synchronized (USBMonitor.this) {
					ctrlBlock = mCtrlBlocks.remove(device);
				}
				if (ctrlBlock != null) {
					ctrlBlock.close();
					mOnDeviceConnectListener.onDisconnect(device, ctrlBlock);
				}
				mOnDeviceConnectListener.onDettach(device);
			}
		}
	};

	/**
	 * The opened connection of one device.
	 */
	public static final class UsbControlBlock {
		private UsbDeviceConnection mConnection;

		private UsbControlBlock(final UsbDeviceConnection connection) {
			mConnection = connection;
		}

		public synchronized void close() {
			// Closing twice is harmless, because the connection is dropped after the first close.
			if (mConnection != null) {
				mConnection.close();
				mConnection = null;
			}
		}
	}
}
