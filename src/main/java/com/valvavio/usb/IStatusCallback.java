/*
 * Callback receiving a status report: four integer fields plus a data buffer.
 */
package com.valvavio.usb;

import java.nio.ByteBuffer;

public interface IStatusCallback {
	public void onStatus(final int statusClass, final int event, final int selector, final int statusAttribute, final ByteBuffer data);
}
