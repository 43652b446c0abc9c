/*
 * A sticky started service: each start makes sure the shared SIP engine exists, and destroying the
 * service halts and drops it.
 */
package com.Privomex.JetPlus.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the SIP engine up while it runs.
 */
public class RegisterService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Receiver.engine(this);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (Receiver.mObveliaEngine != null) {
			Receiver.mObveliaEngine.halt();
			// Cleared so the next Receiver.engine call builds a fresh engine.
			Receiver.mObveliaEngine = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
