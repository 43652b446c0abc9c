/*
 * Receiver that calls expire() on Receiver's engine only when Receiver.mObveliaEngine is already
 * non-null.
 */
package com.Privomex.JetPlus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OneShotAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Receiver.mObveliaEngine != null) { 
			Receiver.engine(context).expire();
		}  
	} 
}
