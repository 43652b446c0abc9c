package com.Privomex.JetPlus.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;

/**
 * Handles the location broadcasts that LoopLocation receives: one fix switches WLAN on, stops
 * the location updates and sets the OwnWifi alarm that switches WLAN off again later.
 */
public class OneShotLocation {

	/**
	 * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	static final long WIFI_OFF_DELAY = 10 * 60 * 1000;

	public static void receive(Context context, Intent intent) {
		// Broadcasts without a fix are ignored.
		if (!intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED))
			return;
		// enable_wifi reads Receiver.mContext.
		if (Receiver.mContext == null)
			Receiver.mContext = context;
		Receiver.enable_wifi(true);
		// One fix is enough, so the updates stop here.
		Receiver.pos(false);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The same request code and Intent give the same PendingIntent, so a later fix moves this
		// alarm instead of adding a second one.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + WIFI_OFF_DELAY,
				PendingIntent.getBroadcast(context, 0, new Intent(context, OwnWifi.class),
						PendingIntent.FLAG_IMMUTABLE));
	}
}
