/*
 * Starts kamailio as an external process once per JVM and polls it with SIP OPTIONS until it
 * replies, failing after about fifty tries. account and reset prepare a known state for each test:
 * reset halts and drops the static engine and clears the shared Receiver, HomeScreen and
 * Global_variable fields. account then writes the server address and credentials to the default
 * shared preferences, which the engine reads when it is built.
 */
package com.Privomex.JetPlus.ui;

import android.preference.PreferenceManager;

import bridge.Global_variable;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** Test helper: kamailio from sip/kamailio.cfg, and a clean SIP state for each test. */
public class SipTestSupport {

	/**
	 * The port at which the probe, and the accounts that the tests write, reach kamailio.
	 */
	public static final int KAMAILIO_PORT = 5070;
	/**
	 * Kept static so that a later call finds the live process and returns without starting a
	 * second one.
	 */
	private static Process kamailio;

	/** Starts kamailio once for the test run and waits until it answers. */
	public static synchronized void startKamailio() throws Exception {
		if (kamailio != null && kamailio.isAlive())
			return;
		// "-DD" keeps kamailio in the foreground and "-E" logs to stderr; stderr is merged into
		// stdout and written to target/kamailio.log.
		kamailio = new ProcessBuilder("/usr/sbin/kamailio", "-f", "sip/kamailio.cfg", "-DD", "-E")
				.redirectErrorStream(true).redirectOutput(new java.io.File("target/kamailio.log")).start();
		// Kills kamailio when the JVM exits, since no test stops it.
		Runtime.getRuntime().addShutdownHook(new Thread(kamailio::destroy));
		try (DatagramSocket probe = new DatagramSocket()) {
			// A 200 ms receive timeout over 50 tries gives kamailio about ten seconds to come up.
			probe.setSoTimeout(200);
			byte[] options = ("OPTIONS sip:127.0.0.1:" + KAMAILIO_PORT + " SIP/2.0\r\n"
					+ "Via: SIP/2.0/UDP 127.0.0.1:" + probe.getLocalPort() + ";branch=z9hG4bKprobe\r\n"
					+ "From: <sip:probe@127.0.0.1>;tag=1\r\nTo: <sip:probe@127.0.0.1>\r\n"
					+ "Call-ID: probe\r\nCSeq: 1 OPTIONS\r\nMax-Forwards: 70\r\nContent-Length: 0\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < 50; i++) {
				probe.send(new DatagramPacket(options, options.length, InetAddress.getLoopbackAddress(), KAMAILIO_PORT));
				try {
					// Any reply means the server is up; the content is not checked.
					probe.receive(new DatagramPacket(new byte[2048], 2048));
					return;
				} catch (java.net.SocketTimeoutException e) {
					// not up yet
				}
			}
		}
		throw new IllegalStateException("kamailio did not start, see target/kamailio.log");
	}

	/** Points the account preferences at the SIP server and clears the engine's state. */
	public static void account(int port, String user, String password) {
		// Reset comes first, so the next engine is built from these preferences and not alongside
		// an old one.
		reset();
		// commit writes synchronously, so the values are in place before the engine reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ip", "127.0.0.1").putString("portIn", String.valueOf(port))
				.putString("username", user).putString("password", password).commit();
	}

	public static void reset() {
		// The engine is halted before its reference is dropped, so it unregisters and cancels its
		// alarms.
		if (Receiver.mObveliaEngine != null)
			Receiver.mObveliaEngine.halt();
		Receiver.mObveliaEngine = null;
		Receiver.mContext = null;
		Receiver.call_state = 0;
		HomeScreen.home_activity = null;
		Global_variable.gRegisterState = "";
		Global_variable.gRefreshBalance = 0;
	}
}
