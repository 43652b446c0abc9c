/*
 * Robolectric tests of the launcher activity NetworkSetting against a loopback provisioning server
 * started before each test and stopped after it. The server records the request query and replies
 * with server and port fields, and its host:port reaches the app through the
 * jetplus.provision.host system property. With no stored server the screen asks for an auth token,
 * stores the returned address and opens the dial pad; with a stored server it skips the prompt,
 * and saving the network choices opens the account screen.
 */
package com.Privomex.JetPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Privomex.JetPlus.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private HttpServer provider;
	/**
	 * volatile because the server thread writes it and the test thread reads it.
	 */
	private volatile String token;
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	@Before
	public void startProvider() throws Exception {
		provider = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request gets the same body: server and port as key=value pairs, each ended by $.
		provider.createContext("/MobileNew/InitializePage.aspx", exchange -> {
			token = exchange.getRequestURI().getQuery();
			byte[] body = "server=127.0.0.1$port=5060$".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		provider.start();
		// Port 0 above asked for any free port, so the bound port is read back here.
		System.setProperty("jetplus.provision.host", "127.0.0.1:" + provider.getAddress().getPort());
	}

	@After
	public void stopProvider() {
		provider.stop(0);
	}

	private NetworkSetting launch() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Checks the manifest's launcher entry resolves to NetworkSetting before starting it.
		assertEquals(NetworkSetting.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(NetworkSetting.class, launch).setup().get();
	}

	@Test
	public void authTokenFetchesServerAddressAndOpensDialPad() throws Exception {
		NetworkSetting screen = launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Auth Token", shadowOf(prompt).getTitle().toString());
		((EditText) shadowOf(prompt).getView()).setText("abc123");
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Provisioning runs off the main thread, so the test waits until ip is stored and the
		// screen is finishing.
		Wait.until(() -> !prefs.getString("ip", "").isEmpty() && screen.isFinishing());
		// The typed token arrives as the AuthToken query parameter.
		assertEquals("AuthToken=abc123", token);
		assertEquals("127.0.0.1", prefs.getString("ip", ""));
		assertEquals("5060", prefs.getString("portIn", ""));
		assertEquals(HomeScreen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void knownServerSkipsPromptAndSaveOpensAccountScreen() throws Exception {
		// A stored ip suppresses the prompt; 3g starts true so the test can see saving overwrite
		// it.
		prefs.edit().putString("ip", "127.0.0.1").putBoolean("3g", true).commit();
		NetworkSetting screen = launch();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		((CheckBox) screen.findViewById(R.id.chkWlan)).setChecked(true);
		screen.findViewById(R.id.btnSaveSetting).performClick();

		// Saving writes wlan from the checkbox, clears 3g and sets pref to Phone; pref is polled
		// since the write can land later.
		Wait.until(() -> prefs.contains("pref"));
		assertTrue(prefs.getBoolean("wlan", false));
		assertTrue(!prefs.getBoolean("3g", false));
		assertEquals("Phone", prefs.getString("pref", ""));
		Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(RegisterAppScreenFromSetting.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Exactly one activity was started.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
	}
}
