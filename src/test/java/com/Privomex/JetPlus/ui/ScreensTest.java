/*
 * Robolectric tests of smaller screens: the services list and the calls its rows make, the fund
 * transfer layout, PSTN handing sip: URIs to the phone dialer, and Checkin parsing a server reply.
 * Calls go through an engine registered with a SipPeer, and Checkin fetches from a loopback
 * HttpServer stopped in finally. texts flattens a row's direct TextView children into a
 * |-separated string so a whole row can be compared at once.
 */
package com.Privomex.JetPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Privomex.JetPlus.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		SipTestSupport.reset();
	}

	private static String texts(View row) {
		ViewGroup group = (ViewGroup) row;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof TextView)
				sb.append(((TextView) group.getChildAt(i)).getText()).append('|');
		return sb.toString();
	}

	private VasView services() {
		VasView vas = Robolectric.setupActivity(VasView.class);
		// Idles after setup so work the screen posts while starting has run before the list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return vas;
	}

	@Test
	public void servicesListShowsThreeStationsAndReusedRowsShowTheirOwnText() {
		ListView list = (ListView) services().findViewById(R.id.services_listview);
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		View first = adapter.getView(0, null, list);
		assertEquals("Live Radio |  Station 1 |", texts(first));
		// Passing row 0 as convertView checks a reused row is rewritten with station 3's text
		// rather than keeping station 1's.
		assertEquals("Live Radio |  Station 3 |", texts(adapter.getView(2, first, list)));
	}

	@Test
	public void tappingServiceCallsItsNumber() throws Exception {
		try (SipPeer peer = new SipPeer()) {
			peer.registerEngine();
			ListView list = (ListView) services().findViewById(R.id.services_listview);
			// The clicked view is null; the position alone picks the number: 1 dials 222 and 2
			// dials 333.
			list.performItemClick(null, 1, 1);
			assertTrue(peer.expect("INVITE").startsWith("INVITE sip:222@"));
			list.performItemClick(null, 2, 2);
			assertTrue(peer.expect("INVITE").startsWith("INVITE sip:333@"));
			// A progress dialog is left showing for the call.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
		}
	}

	@Test
	public void tappingServiceUnregisteredShowsNotFast() {
		SipTestSupport.account(5060, "1001", "jetpass");
		// With an account but an empty ip, a tap shows the notfast message instead of dialing.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ip", "").commit();
		ListView list = (ListView) services().findViewById(R.id.services_listview);
		list.performItemClick(null, 0, 0);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.notfast), shadowOf(alert).getMessage().toString());
	}

	@Test
	public void transferFundOpensItsLayout() {
		TransferFund screen = Robolectric.setupActivity(TransferFund.class);
		// The layout's first child holds the title; separators are stripped before comparing.
		assertEquals("Fund Transfer", texts(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).replace("|", ""));
	}

	private Intent pstn(String data) {
		// Each run starts with Receiver.mContext null; PSTN must finish at once, and its next
		// started activity, or null, is returned.
		Receiver.mContext = null;
		PSTN screen = Robolectric.buildActivity(PSTN.class, new Intent().setData(Uri.parse(data))).setup().get();
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void pstnDialsWhatFollowsTheColon() {
		Intent call = pstn("sip:5551234");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		// By default the number after sip: gets a trailing +; once pref is PSTN it is passed
		// unchanged.
		assertEquals("5551234+", call.getData().getSchemeSpecificPart());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref", "PSTN").commit();
		assertEquals("5551234", pstn("sip:5551234").getData().getSchemeSpecificPart());
		// Without sip:, or with nothing after the colon, no call is started.
		assertNull(pstn("5551234"));
		assertNull(pstn("sip:"));
	}

	@Test
	public void checkinReadsLinesAndOpensMatchingDomain() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/checkin", exchange -> {
			// Each line is a key and a value: createButton sets a count, and domain lines give
			// URLs, of which only the one keyed by the fetched host is opened.
			byte[] body = "createButton 3\nother.example http://other/\n127.0.0.1 http://news.example/today\n"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try (SipPeer peer = new SipPeer()) {
			SipTestSupport.account(peer.socket.getLocalPort(), "1001", "jetpass");
			Receiver.engine(app);
			Checkin.url("http://127.0.0.1:" + server.getAddress().getPort() + "/checkin", true);
			// Checkin works in the background; a non-zero hold together with a started activity
			// marks the reply as processed.
			Wait.until(() -> Checkin.hold != 0 && shadowOf(app).peekNextStartedActivity() != null);
			assertEquals(3, Checkin.createButton);
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://news.example/today", view.getData().toString());
			// The other domain's line starts nothing.
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}
}
