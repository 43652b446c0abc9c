/*
 * Stands in for the contacts provider so screens that query contacts get canned rows: phone-lookup
 * queries answer from names keyed by number, and any other query returns the picked value when one
 * is set. Each row holds a value and an id in the caller's projection, and writes change nothing.
 */
package com.Privomex.JetPlus.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowContentResolver;

/** Test helper: a contacts provider that knows the names of some numbers and one picked number. */
public class ContactsStub extends ContentProvider {

	public final Map<String, String> names = new HashMap<String, String>();
	public String picked;

	public static ContactsStub install() {
		ContactsStub stub = new ContactsStub();
		// Registration is by authority, so content URIs under com.android.contacts reach this
		// instance.
		ShadowContentResolver.registerProviderInternal("com.android.contacts", stub);
		return stub;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// addRow needs the row length to match the columns, so only two-column projections can be
		// answered with a row.
		MatrixCursor c = new MatrixCursor(projection);
		if (uri.getPath().startsWith("/phone_lookup/")) {
			// The last path segment is the looked-up number; an unknown number gives an empty
			// cursor.
			String name = names.get(uri.getLastPathSegment());
			if (name != null)
				c.addRow(new Object[] { name, 1 });
		} else if (picked != null) {
			c.addRow(new Object[] { picked, 2 });
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
