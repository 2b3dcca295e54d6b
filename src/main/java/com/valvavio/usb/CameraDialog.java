/*
 * Shows a dialog whose spinner lists the names of the USB devices reported by the hosting
 * activity's USBMonitor, and asks permission for the selected device when OK is pressed. Each call
 * casts getActivity() to CameraDialogParent, so the activity must implement it. updateDevices
 * refills mDevices and the adapter from one list, which keeps their indexes aligned. That lets the
 * OK handler use the spinner position directly as an index into mDevices.
 */
package com.valvavio.usb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera picker: lists the USB cameras and asks permission for the chosen one. Its activity
 * hands it the USBMonitor.
 */
public class CameraDialog extends DialogFragment {
	public interface CameraDialogParent {
		public USBMonitor getUSBMonitor();
	}

	private Spinner mSpinner;
	private ArrayAdapter<String> mAdapter;
	private List<UsbDevice> mDevices = new ArrayList<UsbDevice>();

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_camera, null);
		mSpinner = view.findViewById(R.id.spinner1);
		// When the adapter is empty, the spinner is hidden and this text view shows in its place.
		mSpinner.setEmptyView(view.findViewById(R.id.textView1));
		mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.listitem_device, R.id.name_text);
		mSpinner.setAdapter(mAdapter);
		updateDevices();
		return new AlertDialog.Builder(getActivity())
			.setTitle(R.string.camera_list)
			.setView(view)
			.setPositiveButton(android.R.string.ok, mOnClickListener)
			.setNegativeButton(android.R.string.cancel, null)
			.setNeutralButton(R.string.refresh, null)
			.create();
	}

	@Override
	public void onStart() {
		// The dialog's buttons exist only after super.onStart() shows it. The neutral handler is
		// set here and not in onCreateDialog, and it is attached to the Button itself so
		// AlertDialog's dismiss on click is bypassed.
		super.onStart();
		// refresh re-lists and keeps the dialog open
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				updateDevices();
			}
		});
	}

	private final DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			// With no devices the position is INVALID_POSITION, so OK requests nothing and the
			// dialog still closes.
			final int position = mSpinner.getSelectedItemPosition();
			if (position != AdapterView.INVALID_POSITION) {
				((CameraDialogParent) getActivity()).getUSBMonitor().requestPermission(mDevices.get(position));
			}
		}
	};

	/**
	 * Lists the devices again.
	 */
	public void updateDevices() {
		// mDevices is replaced before the adapter is refilled, so each spinner position maps into
		// this same list. With no devices the adapter ends up empty and the empty view shows.
		mDevices = ((CameraDialogParent) getActivity()).getUSBMonitor().getDeviceList();
		mAdapter.clear();
		for (final UsbDevice device : mDevices) {
			mAdapter.add(device.getDeviceName());
		}
	}
}
