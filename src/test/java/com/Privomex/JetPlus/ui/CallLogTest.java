/*
 * Robolectric tests of the call log screen Newlog, whose rows come from calls logged through
 * HomeScreen.logvalue or added straight to DatabaseHandler. They check ordering and the 20-row
 * limit, contact-name lookup through ContactsStub, redial into the dial pad, deletion behind a
 * confirmation dialog, and saving a number through Addinphonebook to the contact editor. Calls
 * reach the log through default shared preferences and the database, both of which persist across
 * the activities started within one test. tearDown restores the static Newlog.check flag to true
 * so a later test starts from it.
 */
package com.Privomex.JetPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Privomex.JetPlus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same default preferences the screens read, so values written here are what they see.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	@After
	public void tearDown() {
		SipTestSupport.reset();
		Newlog.check = true;
	}

	/** Logs a call the way the engine leaves it in the preferences when the call ends. */
	private void logCall(HomeScreen home, String number) {
		// The five keys mimic an ended call: dialed number, a name~number pair, date, time and
		// duration; logvalue then records them as one log entry.
		prefs.edit().putString("outcallnum", number).putString("lastnameornumber", number + "~" + number)
				.putString("currentdate", "12/12/2026").putString("currenttime", "10:00:00")
				.putString("time", "01:05").commit();
		home.logvalue();
	}

	private View row(Newlog log, int position) {
		ListView list = (ListView) log.findViewById(R.id.listnewlog);
		// Asking the adapter for a fresh view, with a null convertView, yields the row without the
		// ListView having to lay out.
		View row = list.getAdapter().getView(position, null, list);
		return row;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void newestTwentyCallsShowWithContactNames() {
		ContactsStub.install().names.put("5550021", "Alice");
		HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
		// Logs 22 numbers from 5550000 to 5550021, zero-padded so every number has seven digits.
		for (int i = 0; i < 22; i++)
			logCall(home, "55500" + (i < 10 ? "0" : "") + i);

		Newlog log = Robolectric.setupActivity(Newlog.class);
		// Only the newest 20 of the 22 show: 5550000 and 5550001 drop out, so row 0 is 5550021 and
		// row 19 is 5550002.
		assertEquals(20, ((ListView) log.findViewById(R.id.listnewlog)).getAdapter().getCount());
		View newest = row(log, 0);
		// A name found through the stub becomes the title and the number moves to phnname; a
		// number without a name is the title itself, as row 1 shows.
		assertEquals("Alice", text(newest, R.id.title));
		assertEquals("5550021", text(newest, R.id.phnname));
		assertEquals("12/12/2026,10:00:00", text(newest, R.id.detail));
		// The stored duration appears with a trailing comma in the time field.
		assertEquals("01:05,", text(newest, R.id.time));
		assertEquals("5550020", text(row(log, 1), R.id.title));
		assertEquals("5550002", text(row(log, 19), R.id.title));
	}

	@Test
	public void tappingRowRedialsFromDialPad() {
		// Entries added directly take a name~number string, a duration and a date,time string,
		// matching what the detail and time fields show above.
		new DatabaseHandler(context).addContact(new Contact("777~777", "00:10,", "d,t"));
		Newlog log = Robolectric.setupActivity(Newlog.class);
		ListView list = (ListView) log.findViewById(R.id.listnewlog);
		// Tapping a row stores its number under callrname and closes the log; a HomeScreen started
		// afterwards puts that number in its field.
		list.performItemClick(row(log, 0), 0, 0);
		assertTrue(log.isFinishing());
		assertEquals("777", prefs.getString("callrname", ""));
		HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
		assertEquals("777", ((EditText) home.findViewById(R.id.txtNumber)).getText().toString());
	}

	@Test
	public void deleteLogsAsksFirst() {
		new DatabaseHandler(context).addContact(new Contact("777~777", "00:10,", "d,t"));
		Newlog log = Robolectric.setupActivity(Newlog.class);
		log.findViewById(R.id.dellist).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Logs", shadowOf(ask).getTitle().toString());
		// Cancel first: the entry must survive; idling the main looper runs any queued deletion
		// before the count is taken.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, new DatabaseHandler(context).getAllContacts().size());

		log.findViewById(R.id.dellist).performClick();
		// Confirming then clears every entry and finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new DatabaseHandler(context).getAllContacts().isEmpty());
		assertTrue(log.isFinishing());
	}

	/** Runs Addinphonebook as Newlog starts it and returns the contact editor's intent. */
	private Intent addToPhoneBook(Newlog log) {
		// Newlog starts Addinphonebook rather than the editor; Addinphonebook must finish at once
		// after starting ACTION_INSERT on the contacts URI.
		Intent start = shadowOf(log).getNextStartedActivity();
		assertEquals(Addinphonebook.class.getName(), start.getComponent().getClassName());
		Addinphonebook add = Robolectric.buildActivity(Addinphonebook.class, start).setup().get();
		assertTrue(add.isFinishing());
		Intent insert = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
		return insert;
	}

	@Test
	public void rowSaveButtonAndSaveDialogOpenContactEditor() {
		ContactsStub.install().names.put("222", "Bob");
		new DatabaseHandler(context).addContact(new Contact("111~111", "00:10,", "d,t"));
		new DatabaseHandler(context).addContact(new Contact("222~222", "00:10,", "d,t"));
		Newlog log = Robolectric.setupActivity(Newlog.class);
		ListView list = (ListView) log.findViewById(R.id.listnewlog);
		// populateItems lays out the rows so list children exist and their save buttons can be
		// clicked; child 1 is 111 because the newer 222 is listed first.
		shadowOf(list).populateItems();
		list.getChildAt(1).findViewById(R.id.addbuttontosave).performClick();
		assertEquals("111", addToPhoneBook(log).getStringExtra(ContactsContract.Intents.Insert.PHONE));

		Newlog again = Robolectric.setupActivity(Newlog.class);
		again.findViewById(R.id.contactbtn).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select The Number To Save", shadowOf(choose).getTitle().toString());
		// Item 0 of the chooser is the newest number, 222, so its stub name is passed as the
		// contact name.
		shadowOf(choose).clickOnItem(0);
		assertEquals("Bob", addToPhoneBook(again).getStringExtra(ContactsContract.Intents.Insert.NAME));
	}
}
