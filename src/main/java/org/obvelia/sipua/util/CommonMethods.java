/*
 * Writes a debug line to the Android log under the tag "JetPlus".
 */
package org.obvelia.sipua.util;

import android.util.Log;

public class CommonMethods {

	public static void writeLog(String msg) {
		Log.d("JetPlus", msg);
	}
}
