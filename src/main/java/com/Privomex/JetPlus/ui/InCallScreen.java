package com.Privomex.JetPlus.ui;

/**
 * Only holds a static flag, so no instance is needed.
 */
public class InCallScreen {
	/** Set by Newlog on every resume. */
	public static boolean chackpoin_one = false;
}
