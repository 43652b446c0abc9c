/*
 * Robolectric tests of the app's broadcast receivers and alarms: a location fix turning Wi-Fi on
 * and scheduling the OwnWifi alarm, keep-alive and re-register alarms driving the engine against a
 * SipPeer, boot starting or stopping RegisterService by network preferences, connectivity changes
 * reaching the home screen, and Global_variable.isNetworkOnline. Alarms are never waited for in
 * real time: scheduled finds an alarm's PendingIntent by its target receiver class in the shadow
 * AlarmManager, and fire sends it and drains the main looper.
 */
package com.Privomex.JetPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import bridge.Global_variable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	@After
	public void tearDown() {
		SipTestSupport.reset();
	}

	private static void idle() {
		// Runs posted main-looper work, including broadcast delivery, so effects are visible once
		// it returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The scheduled alarm for the receiver, or null. */
	private PendingIntent scheduled(Class<?> receiver) {
		// Matches on the component class of the intent saved in each PendingIntent and returns the
		// first match.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				return alarm.operation;
		return null;
	}

	/** Fires the scheduled alarm for the receiver as AlarmManager would. */
	private void fire(Class<?> receiver) throws Exception {
		PendingIntent operation = scheduled(receiver);
		if (operation == null)
			throw new AssertionError("no alarm for " + receiver.getSimpleName());
		// Sending does not remove the alarm from the shadow's list, so the same alarm can be fired
		// again.
		operation.send();
		idle();
	}

	@Test
	public void locationFixSwitchesWlanOnAndOwnWifiAlarmOffUnlessInCall() throws Exception {
		// Location needs both permissions and an enabled network provider before
		// Receiver.pos(true) is called.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		wifi.setWifiEnabled(false);
		Receiver.mContext = app;
		Receiver.pos(true);

		shadowOf(lm).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		idle();
		// One fix turns Wi-Fi on and schedules exactly one alarm, the OwnWifi one.
		assertTrue(wifi.isWifiEnabled());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		// one fix is enough: updates have stopped
		wifi.setWifiEnabled(false);
		shadowOf(lm).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		idle();
		assertFalse(wifi.isWifiEnabled());

		wifi.setWifiEnabled(true);
		// With call_state 1 the OwnWifi alarm leaves Wi-Fi on; with 0 it turns Wi-Fi off.
		Receiver.call_state = 1;
		fire(OwnWifi.class);
		assertTrue(wifi.isWifiEnabled());
		Receiver.call_state = 0;
		fire(OwnWifi.class);
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void locationBroadcastWithoutFixChangesNothing() {
		Receiver.mContext = app;
		wifi.setWifiEnabled(false);
		// An explicit broadcast without a location changes neither Wi-Fi nor the alarm list.
		app.sendBroadcast(new Intent(app, LoopLocation.class));
		idle();
		assertFalse(wifi.isWifiEnabled());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void engineAlarmsKeepAliveAndReRegister() throws Exception {
		// try-with-resources closes the peer even when an assertion fails.
		try (SipPeer peer = new SipPeer()) {
			peer.registerEngine();

			fire(LoopAlarm.class);
			// The keep-alive alarm makes the engine send a bare CRLF to the peer.
			assertEquals("\r\n", peer.expect("\r\n"));
			fire(OneShotAlarm.class);
			alarms.cancel(scheduled(OneShotAlarm.class)); // a one-shot alarm is gone once it went off
			String refresh = peer.expect("REGISTER");
			// The refresh is the engine's second REGISTER, CSeq 2; after the 200 OK a new one-shot
			// alarm must appear.
			assertTrue(refresh.contains("CSeq: 2 REGISTER"));
			peer.answer(refresh, "200 OK", "");
			Wait.until(() -> scheduled(OneShotAlarm.class) != null);
		}
	}

	@Test
	public void alarmsWithoutEngineDoNothing() {
		// Registered state but no engine: both alarms must do nothing, including not creating one.
		Global_variable.gRegisterState = "Registered";
		app.sendBroadcast(new Intent(app, LoopAlarm.class));
		app.sendBroadcast(new Intent(app, OneShotAlarm.class));
		idle();
		assertNull(Receiver.mObveliaEngine);
	}

	@Test
	public void bootStartsServiceUnlessEveryNetworkIsOff() {
		// Without stored network choices boot starts RegisterService; with wlan, 3g and edge all
		// false it starts nothing and stops the service instead.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(RegisterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wlan", false)
				.putBoolean("3g", false).putBoolean("edge", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(RegisterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void connectivityBroadcastReachesHomeScreen() {
		HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// The check is on a printed line, so standard output is captured and restored in finally
		// even if delivery throws.
		System.setOut(new PrintStream(seen, true));
		try {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
		} finally {
			System.setOut(out);
		}
		assertTrue(seen.toString(), seen.toString().contains("Notification on Home screenConnected"));
		assertTrue(home != null);
	}

	@Test
	public void isNetworkOnlineFollowsConnectivity() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Receiver.mContext = app;
		// Mobile stays disconnected throughout, so the result follows Wi-Fi alone.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Global_variable.isNetworkOnline());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Global_variable.isNetworkOnline());
	}
}
