/*
 * Robolectric tests of the dial pad HomeScreen: keys edit the number at the cursor, the menu shows
 * about, exits the engine and service or opens account settings, the balance is fetched over HTTP
 * once registered, and a picked contact fills the number. State flows through default shared
 * preferences and static fields of Global_variable, Receiver and Balance, each set before the
 * screen starts. The balance test serves replies from a loopback HttpServer on a free port and
 * stops it in finally.
 */
package com.Privomex.JetPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.TextView;

import bridge.Global_variable;

import com.Privomex.JetPlus.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.http.Balance;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		SipTestSupport.reset();
	}

	private HomeScreen home() {
		return Robolectric.setupActivity(HomeScreen.class);
	}

	@Test
	public void keysInsertAtCursorAndDeleteBeforeIt() {
		// Both values are read when the screen starts, so they are committed before home().
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("username", "1001").putString("PREF_BRAND", "JetBrand").commit();
		HomeScreen home = home();
		assertEquals("User: 1001", ((TextView) home.findViewById(R.id.user)).getText().toString());
		assertEquals("JetBrand", ((TextView) home.findViewById(R.id.BrandDialPad)).getText().toString());
		EditText number = (EditText) home.findViewById(R.id.txtNumber);
		for (int key : new int[] { R.id.n01, R.id.n02, R.id.n03, R.id.n04 })
			home.findViewById(key).performClick();
		// With 1234 and the cursor after 12, key 5 goes in there, giving 12534 with the cursor
		// moved past it to 3.
		number.setSelection(2);
		home.findViewById(R.id.n05).performClick();
		assertEquals("12534", number.getText().toString());
		assertEquals(3, number.getSelectionStart());
		home.findViewById(R.id.btnHash).performClick();
		// Hash inserts # at 3, moving the cursor to 4; each delete removes the character before
		// the cursor, first # then 5, leaving 1234 with the cursor at 2.
		home.findViewById(R.id.del).performClick();
		home.findViewById(R.id.del).performClick();
		assertEquals("1234", number.getText().toString());
		assertEquals(2, number.getSelectionStart());
		number.setSelection(0);
		// With the cursor at 0 there is nothing before it, so the text stays unchanged.
		home.findViewById(R.id.del).performClick();
		assertEquals("1234", number.getText().toString());

		// A long press on 0 gives +, which lands at the end even though the cursor was at 0; a
		// long press on delete clears everything.
		home.findViewById(R.id.n00).performLongClick();
		assertEquals("1234+", number.getText().toString());
		home.findViewById(R.id.del).performLongClick();
		assertEquals("", number.getText().toString());
	}

	@Test
	public void starKeyInsertsAndKeepsCallLog() {
		// A log entry is stored first so the test can tell the star key leaves the call log
		// untouched.
		new DatabaseHandler(context).addContact(new Contact("5~5", "00:01,", "01/01/2026,10:00:00"));
		HomeScreen home = home();
		home.findViewById(R.id.btnStar).performClick();
		assertEquals("*", ((EditText) home.findViewById(R.id.txtNumber)).getText().toString());
		assertEquals(1, new DatabaseHandler(context).getAllContacts().size());
	}

	@Test
	public void menuAboutExitAndSettings() {
		HomeScreen home = home();
		// clickMenuItem calls the options-menu handler with the screen's menu id, without opening
		// the menu.
		shadowOf(home).clickMenuItem(HomeScreen.ABOUT_MENU_ITEM);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("JetPlus 1.0\nVoIP dialer", shadowOf(about).getMessage().toString());
		assertEquals("About", shadowOf(about).getTitle().toString());

		Receiver.mContext = context;
		// An engine is set here so exit has one to drop; exit must also stop RegisterService,
		// finish the screen and clear home_activity.
		Receiver.mObveliaEngine = new org.obvelia.sipua.ObveliaEngine(context);
		shadowOf(home).clickMenuItem(HomeScreen.EXIT_MENU_ITEM);
		assertNull(Receiver.mObveliaEngine);
		assertEquals(RegisterService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertNull(HomeScreen.home_activity);

		HomeScreen again = home();
		// A fresh screen is used because the previous one is finishing.
		shadowOf(again).clickMenuItem(HomeScreen.CONFIGURE_MENU_ITEM);
		assertEquals(RegisterAppScreenFromSetting.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void balanceIsFetchedAfterRegistration() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A one-element array lets the server lambda read a reply the test changes later.
		final String[] reply = { "12.50" };
		server.createContext("/Balance/GetBalance.aspx", exchange -> {
			byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// The URL has host, port and path with no scheme, ending in a query key; the server
			// context matches only on the path.
			Global_variable.sAuthUrl = "127.0.0.1:" + server.getAddress().getPort() + "/Balance/GetBalance.aspx?subscriber";
			Global_variable.gRegisterState = "Registered";
			Global_variable.gRefreshBalance = 1;
			Balance.bal1 = null;
			HomeScreen home = home();
			TextView balance = (TextView) home.findViewById(R.id.bal);
			// The fetch is asynchronous, so the label is polled; afterwards the refresh flag is
			// back to 0 and the value is saved under balancefromhome.
			Wait.until(() -> balance.getText().toString().equals("Balance: 12.50"));
			assertEquals(0, Global_variable.gRefreshBalance);
			assertEquals("12.50", PreferenceManager.getDefaultSharedPreferences(context).getString("balancefromhome", ""));

			reply[0] = "Error";
			// A reply of Error makes the request return B_Link; after the server stops nothing
			// answers and the result is NA.
			assertEquals("B_Link", new Balance(context).SendHttpRequset());
		} finally {
			server.stop(0);
		}
		Balance.bal1 = null;
		assertEquals("NA", new Balance(context).SendHttpRequset());
	}

	@Test
	public void pickedContactFillsNumberWithoutBrackets() {
		ContactsStub contacts = ContactsStub.install();
		// The picked value has spaces and brackets around it; the number field must get only the
		// inner 555 0101.
		contacts.picked = " [555 0101] ";
		HomeScreen home = home();
		home.findViewById(R.id.contact).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Phone.CONTENT_TYPE, pick.getType());
		// receiveResult delivers the pick through onActivityResult; the data URI is only queried,
		// and the stub answers that query with picked.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
		assertEquals("555 0101", ((EditText) home.findViewById(R.id.txtNumber)).getText().toString());
	}
}
