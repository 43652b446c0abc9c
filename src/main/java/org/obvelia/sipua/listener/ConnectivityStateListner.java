package org.obvelia.sipua.listener;

/**
 * Told by Receiver of each connectivity change, as a word such as "Connected" or "Disconnected".
 */
public interface ConnectivityStateListner {
	/**
	 * Runs on the thread of Receiver.onReceive, which is the main thread.
	 */
	void notifiState(String state);
}
