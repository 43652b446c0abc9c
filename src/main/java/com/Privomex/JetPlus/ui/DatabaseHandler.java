/*
 * Keeps call-log entries in one SQLite table: addContact appends a row, getAllContacts reads every
 * row back as Contact objects, and deleteAll empties the table. Each method opens its own database
 * handle and closes it before returning, so no connection stays open between calls.
 */
package com.Privomex.JetPlus.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log: one row a call, as a Contact (name, phone number, time).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "callLog";
	private static final String TABLE_CONTACTS = "contacts";

	public DatabaseHandler(Context context) {
		// Schema version 1 with no cursor factory; SQLiteOpenHelper runs onCreate on first open
		// and onUpgrade only when this number rises.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; addContact never sets it.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTACTS
				+ "(id INTEGER PRIMARY KEY, name TEXT, phone_number TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addContact(Contact contact) {
		ContentValues values = new ContentValues();
		values.put("name", contact.getName());
		values.put("phone_number", contact.getPhoneNumber());
		values.put("time", contact.getTime());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_CONTACTS, null, values);
		db.close();
	}

	/** Every row, oldest first. */
	public List<Contact> getAllContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_CONTACTS,
				new String[] { "id", "name", "phone_number", "time" }, null, null, null, null, "id");
		while (c.moveToNext()) {
			// Column indexes follow the projection order: 0 id, 1 name, 2 phone number, 3 time.
			contacts.add(new Contact(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
		}
		c.close();
		db.close();
		return contacts;
	}

	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_CONTACTS, null, null);
		db.close();
	}
}
