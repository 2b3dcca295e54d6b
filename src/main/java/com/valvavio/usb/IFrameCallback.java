package com.valvavio.usb;

import java.nio.ByteBuffer;

/**
 * frame callback interface
 */
public interface IFrameCallback {
	/**
	 * @param frame frame data
	 */
	public void onFrame(ByteBuffer frame);
}
