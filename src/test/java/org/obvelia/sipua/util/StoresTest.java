/*
 * Runs AuthDB and SmsDB through create, list, update, delete and fetch of a missing row on
 * Robolectric's SQLite. The SMS test also installs a StrictMode VM policy that reports leaked
 * SQLite objects, forces garbage collection so unclosed cursors are finalized and reported, then
 * expects no reports.
 */
package org.obvelia.sipua.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.StrictMode;
import android.os.strictmode.Violation;

import com.welmelia.core.util.AuthDB;
import com.welmelia.core.util.AuthRow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void authTokensAreStoredListedUpdatedAndDeleted() {
		AuthDB db = new AuthDB(context);
		db.createTable();
		// A second createTable on an existing table must not fail.
		db.createTable();
		db.createRow("token-a");
		db.createRow("token-b");
		List<AuthRow> rows = db.fetchAllRows();
		assertEquals(2, db.noOfRows());
		// fetchAllRows lists rows in insertion order, so the second row is "token-b".
		assertEquals("token-b", rows.get(1).auth);
		db.updateRow(rows.get(0)._Id, "token-c");
		assertEquals("token-c", db.fetchRow(rows.get(0)._Id).auth);
		db.deleteRow(rows.get(0)._Id);
		assertEquals(1, db.fetchAllRows().size());
		// A missing id yields an empty row, _Id 0 and null auth, and not null.
		AuthRow missing = db.fetchRow(999);
		assertEquals(0, missing._Id);
		assertNull(missing.auth);
		db.close();
	}

	@Test
	public void smsRowsAreStoredListedUpdatedAndDeleted() throws Exception {
		final List<Violation> leaks = new CopyOnWriteArrayList<Violation>();
		// Runnable::run reports each violation on the thread that finds it, usually the finalizer;
		// the copy-on-write list is safe to add to from there.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyListener(Runnable::run, leaks::add).build());
		SmsDB db = new SmsDB(context);
		db.createTable();
		db.createRow("555", "Ann", "hello", "10:00");
		db.createRow("666", "Ben", "hi", "11:00");
		List<SMSRow> rows = db.fetchAllRows();
		assertEquals(2, db.noOfRows());
		assertEquals("Ben", rows.get(1).name);
		db.updateRow(rows.get(0)._Id, "555", "Ann", "bye", "12:00");
		SMSRow updated = db.fetchRow(rows.get(0)._Id);
		assertEquals("bye", updated.msg);
		assertEquals("12:00", updated.time);
		db.deleteRow(rows.get(1)._Id);
		assertEquals(1, db.fetchAllRows().size());
		assertNull(db.fetchRow(999).number);
		db.close();
		// An unclosed cursor is reported when the garbage collector finalizes it.
		for (int i = 0; i < 50 && leaks.isEmpty(); i++) {
			// Up to 50 rounds of about 20 ms each, stopping early as soon as a leak is reported.
			System.gc();
			System.runFinalization();
			Thread.sleep(20);
		}
		// Restores the lax policy so that leak detection does not carry over into later tests.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		assertEquals(0, leaks.size());
	}
}
