/*
 * Callback type with one method, onHangup, taking no arguments and returning nothing.
 */
package com.Privomex.JetPlus.ui;

public interface ObveliaListener {
	void onHangup();
}
