/*
 * Passes each received broadcast, with its context and intent, straight to
 * OneShotLocation.receive.
 */
package com.Privomex.JetPlus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoopLocation extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		OneShotLocation.receive(context, intent);
	}

}
