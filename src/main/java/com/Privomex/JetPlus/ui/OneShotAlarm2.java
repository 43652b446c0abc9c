/*
 * Receiver that logs its arrival, then starts RegisterService if any of the wlan, 3g, vpn or edge
 * preferences is true, and stops it otherwise.
 */
package com.Privomex.JetPlus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.obvelia.sipua.util.CommonMethods;

public class OneShotAlarm2 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		CommonMethods.writeLog("SipUA alarm2");
		// When none of these keys is saved, the defaults (true for wlan, 3g and edge) make the
		// service start.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wlan", true) ||
			PreferenceManager.getDefaultSharedPreferences(context).getBoolean("3g", true) ||
	    	PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vpn", false) ||
	    	PreferenceManager.getDefaultSharedPreferences(context).getBoolean("edge", true))
			context.startService(new Intent(context, RegisterService.class));
		else
			context.stopService(new Intent(context, RegisterService.class));
	}
}
