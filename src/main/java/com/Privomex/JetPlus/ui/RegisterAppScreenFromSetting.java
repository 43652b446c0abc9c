/*
 * Lets the user enter the account's username and password, prefilled from the default preferences.
 * On submit it refuses an empty field with a Toast, otherwise saves both, starts RegisterService,
 * which brings up the SIP engine, then opens HomeScreen and closes itself.
 */
package com.Privomex.JetPlus.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Privomex.JetPlus.R;

/**
 * The account screen: stores the username and password, then registers and opens the dial pad.
 */
public class RegisterAppScreenFromSetting extends Activity {

	EditText edtLgnId, edtLgnPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Final so the click listener below can reach it.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edtLgnId = (EditText) findViewById(R.id.edtLgnId);
		edtLgnPass = (EditText) findViewById(R.id.edtLgnPass);
		edtLgnId.setText(prefs.getString("username", ""));
		edtLgnPass.setText(prefs.getString("password", ""));

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the username is trimmed; the password is kept exactly as typed, spaces
				// included, and a password of only spaces passes the check.
				String user = edtLgnId.getText().toString().trim();
				String pass = edtLgnPass.getText().toString();
				if (user.length() == 0) {
					Toast.makeText(RegisterAppScreenFromSetting.this, R.string.loginIdValidation,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (pass.length() == 0) {
					Toast.makeText(RegisterAppScreenFromSetting.this, R.string.pswdValidation,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// commit writes synchronously, so both values are stored before RegisterService
				// starts and the engine constructor reads them.
				prefs.edit().putString("username", user).putString("password", pass).commit();
				startService(new Intent(RegisterAppScreenFromSetting.this, RegisterService.class));
				startActivity(new Intent(RegisterAppScreenFromSetting.this, HomeScreen.class));
				finish();
			}
		});
	}
}
