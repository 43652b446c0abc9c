package com.Privomex.JetPlus.ui;

import android.app.Activity;
import android.os.Bundle;

import com.Privomex.JetPlus.R;

/**
 * Only shows the fund-transfer layout; no input is handled here.
 */
public class TransferFund extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fundtransfertoaccount);

	}

}
