/*
 * Callback receiving a button number and its state as integers.
 */
package com.valvavio.usb;

public interface IButtonCallback {
	public void onButton(int button, int state);
}
