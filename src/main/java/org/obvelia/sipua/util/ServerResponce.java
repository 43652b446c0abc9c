package org.obvelia.sipua.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a server's answer to the user as a Toast. Callers may be on any thread, so the Toast is
 * posted to the main thread.
 */
public class ServerResponce {

	public ServerResponce(final String message, final Context context) {
		// A Toast needs a thread with a Looper, so it is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
