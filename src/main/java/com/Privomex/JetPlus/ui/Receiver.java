package com.Privomex.JetPlus.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import bridge.Global_variable;

import org.obvelia.sipua.ObveliaEngine;
import org.obvelia.sipua.listener.ConnectivityStateListner;

/**
 * Holds the SIP engine and the context it runs in, and hears connectivity changes.
 */
public class Receiver extends BroadcastReceiver {

	/**
	 * Set by the first caller of engine or OneShotLocation.receive, and kept after that.
	 */
	public static Context mContext;
	public static ObveliaEngine mObveliaEngine;
	/** 0 while no call is running. */
	public static int call_state = 0;
	private static ConnectivityStateListner connectivityStateListner;

	/** Builds the engine on first use, from the preferences of the first context kept. */
	public static synchronized ObveliaEngine engine(Context context) {
		// Only the first context is kept. Contexts passed by later callers are not used.
		if (mContext == null)
			mContext = context;
		// One engine per process, until RegisterService.onDestroy clears it.
		if (mObveliaEngine == null)
			mObveliaEngine = new ObveliaEngine(mContext);
		return mObveliaEngine;
	}

	public static void setConnetivityStateListner(ConnectivityStateListner listener) {
		connectivityStateListner = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
			return;
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network reads as "Disconnected".
		String state = info == null ? "Disconnected" : HomeScreen.getNetworkStateString(info.getState());
		// Only one listener is kept, and setting another replaces it.
		if (connectivityStateListner != null)
			connectivityStateListner.notifiState(state);
	}

	/**
	 * mContext must be set first. pos returns when it is null, but this method does not check.
	 */
	public static void enable_wifi(boolean enable) {
		((WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.setWifiEnabled(enable);
	}

	/** Starts (true) or stops (false) the location updates that LoopLocation receives. */
	public static void pos(boolean enable) {
		if (mContext == null)
			return;
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Both branches build the same PendingIntent, so removeUpdates finds the one that
		// requestLocationUpdates registered.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0,
				new Intent(mContext, LoopLocation.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		// Network provider, at most every 10000 ms, and only after 3000 m of movement.
		if (enable)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 3000, pi);
		else
			lm.removeUpdates(pi);
	}

	/** Ends the session state kept for calls and the tunnel. */
	public static void close_session() throws PackageManager.NameNotFoundException {
		// Clears the dialog ids and the registration state. The engine itself is left running.
		Global_variable.str_Session_id = null;
		Global_variable.str_FromTag_id = null;
		Global_variable.str_ToTag_id = null;
		Global_variable.gRegisterState = "";
		call_state = 0;
	}
}
