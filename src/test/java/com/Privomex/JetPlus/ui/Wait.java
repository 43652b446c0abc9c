package com.Privomex.JetPlus.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until the condition holds, for ten seconds at most. */
public class Wait {

	public static void until(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 10 s of wall time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs work queued on the main looper, so callbacks posted from engine threads happen
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The condition is checked before the deadline, so it always gets at least one check.
			if (System.currentTimeMillis() > end)
				fail("condition not met in time");
			// Lets background threads move on between checks.
			Thread.sleep(20);
		}
	}
}
