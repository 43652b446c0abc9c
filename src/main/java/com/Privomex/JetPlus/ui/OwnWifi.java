/*
 * Receiver that logs its arrival and stores its context in Receiver.mContext only if none is set.
 * It then calls Receiver.enable_wifi(false) when call_state is 0.
 */
package com.Privomex.JetPlus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.obvelia.sipua.util.CommonMethods;

public class OwnWifi extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		CommonMethods.writeLog("SipUA ownwifi");
		
		if (Receiver.mContext == null)
			Receiver.mContext = context;

		// only while no call is in progress
		if (Receiver.call_state == 0) 
			Receiver.enable_wifi(false);
	}
}
