package org.obvelia.sipua.listener;

/**
 * Told by the SIP engine when a registration attempt has ended, whether it succeeded or failed.
 */
public interface RegisterUIListener {
	/**
	 * Called from the engine's worker or receive thread. The outcome is in
	 * Global_variable.gRegisterState.
	 */
	void notifyRegister();
}
