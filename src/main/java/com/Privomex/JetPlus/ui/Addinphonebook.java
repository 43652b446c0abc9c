package com.Privomex.JetPlus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

/**
 * Hands the call-log entry that Newlog stored under "addcallog" to the system's contact editor,
 * as the phone number, or as the name when it is not a number.
 */
public class Addinphonebook extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String value = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("addcallog", "");
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		// A numeric entry fills the contact's phone field; anything else fills the name field.
		intent.putExtra(Newlog.isNumeric(value) ? ContactsContract.Intents.Insert.PHONE
				: ContactsContract.Intents.Insert.NAME, value);
		startActivity(intent);
		// Finishing at once means leaving the contact editor does not come back to this empty
		// screen.
		finish();
	}
}
