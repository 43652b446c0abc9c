/*
 * Starts the app's launcher activity under Robolectric from the package manager's launch intent,
 * as the device launcher would, and prints the resulting view tree and any showing alert dialog to
 * standard output. It asserts nothing, so it reports what the first screen shows without knowing
 * in advance which activity that is.
 */
package com.Privomex.JetPlus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (see README): launches the manifest's launcher activity as Android's launcher
 * would and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher entry comes from the manifest, so the activity class is only known at run
		// time and is loaded by name below.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() drives the activity through create, start, resume and visible, so its views and
		// any dialog shown during startup exist before printing.
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("== " + activity.getTitle() + " (" + screen.getSimpleName() + ")");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		// The latest dialog may already be dismissed, which is why isShowing is checked before
		// printing it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			print(shadowOf(dialog).getView(), "  ");
			// Only the positive and negative buttons are listed, in that order.
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE })
				System.out.println("  [" + dialog.getButton(which).getText() + "]");
		}
	}

	/**
	 * Walks the tree depth first, adding two spaces per level; Button is tested before TextView
	 * because Button extends TextView, so buttons print bracketed instead of as plain text.
	 */
	private static void print(View view, String indent) {
		if (view instanceof Button)
			System.out.println(indent + "[" + ((Button) view).getText() + "] (" + view.getClass().getSimpleName() + ")");
		else if (view instanceof TextView)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
