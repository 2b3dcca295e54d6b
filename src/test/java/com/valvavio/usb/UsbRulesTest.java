/*
 * Robolectric tests of the USB filter read from res/xml/device_filter and of
 * SharedPreferenceUtil's defaults and rules.
 */
package com.valvavio.usb;

import android.hardware.usb.UsbInterface;

import com.valvavio.beta.R;
import com.valvavio.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UsbRulesTest {
	@Test
	public void deviceFilterMatchesOnClassSubclassInterfaceAndVendor() {
		List<DeviceFilter> filters = DeviceFilter.getDeviceFilters(RuntimeEnvironment.getApplication(), R.xml.device_filter);
		assertEquals(1, filters.size());
		DeviceFilter uvc = filters.get(0);
		// The one filter wants class 239 subclass 2 on the device or on an interface: 239/1 and
		// 8/6 fail, while a class-0 device with a 239/2 video interface passes.
		assertTrue(uvc.matches(Host.usbDevice(0x046d, 239, 2)));
		assertFalse(uvc.matches(Host.usbDevice(0x046d, 239, 1)));
		assertFalse(uvc.matches(Host.usbDevice(0x046d, 8, 6)));
		assertTrue(uvc.matches(Host.usbDevice(0x046d, 0, 0, new UsbInterface(0, 0, "video", 239, 2, 0))));

		// With -1 in the other fields this filter matches on vendor id alone.
		DeviceFilter vendor = new DeviceFilter(0x046d, -1, -1, -1, -1);
		assertTrue(vendor.matches(Host.usbDevice(0x046d, 8, 6)));
		assertFalse(vendor.matches(Host.usbDevice(0x1234, 239, 2)));
	}

	@Test
	public void settingsKeepDefaultsAndPreviewModeRule() {
		SharedPreferenceUtil settings = new SharedPreferenceUtil(RuntimeEnvironment.getApplication());
		assertEquals(640, settings.getPreviewWidth());
		assertEquals(480, settings.getPreviewHeight());
		assertEquals(1, settings.getPreviewMode());
		assertFalse(settings.getShortCut());
		assertEquals("", settings.getServerIP());

		// Modes are not stored as given: 5 reads back as 0 and 6 as 1, the latter through a new
		// instance, so the value lives in preferences.
		settings.setPreviewMode(5);
		assertEquals(0, settings.getPreviewMode());
		settings.setPreviewMode(6);
		assertEquals(1, new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).getPreviewMode());
		settings.setPreviewWidth(1280);
		assertEquals(1280, new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).getPreviewWidth());
	}
}
