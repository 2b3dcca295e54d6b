/*
 * Declares the operations a camera client offers: connecting, disconnecting and releasing;
 * choosing a USB device and reading it back; resizing and attaching or detaching output surfaces,
 * each flagged as recordable or not; and starting or stopping recording, querying its state, and
 * capturing a still image to a path.
 */
package com.valvavio.serviceclient;

import android.hardware.usb.UsbDevice;
import android.view.Surface;

public interface ICameraClient {
	//--------------------------------------------------------------------------
    public void connect();
    public void disconnect();
    public void release();
    //--------------------------------------------------------------------------
    public void select(UsbDevice device);
    public UsbDevice getDevice();
    //--------------------------------------------------------------------------
    public void resize(int width, int height);
	public void addSurface(Surface surface, boolean isRecordable);
	public void removeSurface(Surface surface);
    //--------------------------------------------------------------------------
    public void startRecording();
    public void stopRecording();
    public boolean isRecording();
    public void captureStill(final String path);
}
