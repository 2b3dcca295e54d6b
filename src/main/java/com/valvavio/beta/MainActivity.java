/*
 * Sets up the header with the app name and an info button that starts InfoActivity. On a fresh
 * start it adds a CameraFragment to the container and shows the camera picker. After recreation it
 * instead looks up the fragment the framework restored. The picker gets its USBMonitor from the
 * fragment through this activity.
 */
package com.valvavio.beta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavio.usb.CameraDialog;
import com.valvavio.usb.USBMonitor;

/**
 * The main screen: the header above CameraFragment. The camera picker shows when it is first
 * created.
 */
public class MainActivity extends Activity implements CameraDialog.CameraDialogParent, View.OnClickListener {
	private CameraFragment mCameraFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		((TextView) findViewById(R.id.tv_title_header)).setText(R.string.app_name);
		ImageView infoImageView = findViewById(R.id.ic_event);
		infoImageView.setImageResource(R.drawable.button_info);
		infoImageView.setVisibility(View.VISIBLE);
		infoImageView.setOnClickListener(this);

		// A fresh start is the only case that adds the fragment and shows the picker, because the
		// fragment manager restores both after recreation; adding them again would stack a second
		// copy.
		if (savedInstanceState == null) {
			mCameraFragment = new CameraFragment();
			getFragmentManager().beginTransaction().add(R.id.container, mCameraFragment).commit();
			new CameraDialog().show(getFragmentManager(), "CameraDialog");
		} else {
			mCameraFragment = (CameraFragment) getFragmentManager().findFragmentById(R.id.container);
		}
	}

	@Override
	public USBMonitor getUSBMonitor() {
		// The picker reaches the fragment's USBMonitor only through this method, so the picker and
		// the fragment share one monitor.
		return mCameraFragment.getUSBMonitor();
	}

	@Override
	public void onClick(View view) {
		startActivity(new Intent(this, InfoActivity.class));
	}
}
