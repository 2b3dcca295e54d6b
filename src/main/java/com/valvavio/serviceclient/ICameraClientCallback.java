/*
 * Callback pair notified when a client connects and when it disconnects.
 */
package com.valvavio.serviceclient;

public interface ICameraClientCallback {
	void onConnect();
	
    void onDisconnect();
}
