/*
 * Holds one usb-device entry of a device filter XML resource and tests USB devices against it.
 * getDeviceFilters parses every usb-device tag of the resource into a filter, and USBMonitor keeps
 * a device when any filter matches. Each of the five fields is either an exact value to compare or
 * -1, which matches anything.
 */
package com.valvavio.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One usb-device entry of a device filter XML resource. A value of -1 matches anything.
 */
public final class DeviceFilter {
	private final int mVendorId, mProductId, mClass, mSubclass, mProtocol;

	public DeviceFilter(final int vendorId, final int productId, final int clasz, final int subclass, final int protocol) {
		mVendorId = vendorId;
		mProductId = productId;
		mClass = clasz;
		mSubclass = subclass;
		mProtocol = protocol;
	}

	/**
	 * Reads the usb-device entries of the XML resource; an attribute left out matches anything.
	 */
	public static List<DeviceFilter> getDeviceFilters(final Context context, final int deviceFilterXmlId) {
		final List<DeviceFilter> filters = new ArrayList<DeviceFilter>();
		final XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
		try {
			// Walks every event to the end of the document. Tags other than usb-device are
			// skipped, so their nesting does not matter.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
					filters.add(new DeviceFilter(getInt(parser, "vendor-id"), getInt(parser, "product-id"),
						getInt(parser, "class"), getInt(parser, "subclass"), getInt(parser, "protocol")));
				}
			}
		} catch (final Exception e) {
			// Any parse or number error fails the whole load instead of skipping one entry, and
			// the parser is closed either way.
			throw new IllegalArgumentException("bad device filter", e);
		} finally {
			parser.close();
		}
		return filters;
	}

	private static int getInt(final XmlPullParser parser, final String name) {
		final String value = parser.getAttributeValue(null, name);
		// Integer.decode takes decimal, 0x hex or leading-zero octal, so "0x10" and "16" both give
		// 16. A missing attribute gives -1.
		return value == null ? -1 : Integer.decode(value);
	}

	private boolean matches(final int clasz, final int subclass, final int protocol) {
		// Each of class, subclass and protocol passes when it is unset in the filter or equal.
		return (mClass == -1 || clasz == mClass) && (mSubclass == -1 || subclass == mSubclass)
			&& (mProtocol == -1 || protocol == mProtocol);
	}

	/**
	 * A device matches on its ids and on its own class or on one of its interfaces' classes.
	 */
	public boolean matches(final UsbDevice device) {
		// Vendor and product ids are checked on the device alone, and both must pass before any
		// class is looked at.
		if ((mVendorId != -1 && device.getVendorId() != mVendorId)
			|| (mProductId != -1 && device.getProductId() != mProductId)) return false;
		if (matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) return true;
		// This catches devices that declare their class per interface, such as a webcam whose
		// video function is a class 14 interface. The first matching interface ends the search.
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			final UsbInterface intf = device.getInterface(i);
			if (matches(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) return true;
		}
		return false;
	}
}
