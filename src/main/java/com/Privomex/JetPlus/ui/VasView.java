/*
 * Shows three fixed live-radio entries and places a SIP call to a fixed short number when one is
 * tapped. fetchServiceList shows a progress dialog, then posts work to the main thread that builds
 * the entries. That work calls notifyUpdate, which closes the dialog and installs an
 * IconifiedTextListAdapter.
 */
package com.Privomex.JetPlus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Privomex.JetPlus.R;

import java.util.ArrayList;

public class VasView extends Activity {

	ListView services_list;
	ArrayList<String> serviceList;
	ArrayList<IconifiedText> servList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab3);
		services_list = (ListView) findViewById(R.id.services_listview);
		services_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				// Position 0 dials "111", 1 dials "222", and any other position "333".
				if (position == 0) {
					callSIP("111");
				} else if (position == 1) {
					callSIP("222");
				} else {
					callSIP("333");
				}

			}

		});
		fetchServiceList();
	}

	void fetchServiceList() {

		final Handler handler = new Handler();
		dialog = ProgressDialog.show(VasView.this, "",
				"Fetching list. Please wait...", true);
		// The runnable runs later from the main thread's queue, after dialog has been assigned,
		// which notifyUpdate needs in order to cancel it.
		handler.post(new Runnable() {
			public void run() {
				Log.i("", "Waiting dialog");

				serviceList = new ArrayList<String>();
				Drawable icon = getResources().getDrawable(
						R.drawable.list_service);
				servList = new ArrayList<IconifiedText>();
				servList.add(new IconifiedText("Live Radio ~  Station 1 ", icon));
				servList.add(new IconifiedText("Live Radio ~  Station 2 ", icon));
				servList.add(new IconifiedText("Live Radio ~  Station 3 ", icon));
				notifyUpdate();
			}
		});

	}

	void notifyUpdate() {
		dialog.cancel();
		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(
				VasView.this);
		itla.setListItems(servList);
		services_list.setAdapter(itla);
		services_list.invalidate();
	}

	ProgressDialog dialog;

	@Override
	protected Dialog onCreateDialog(int id) {

		return super.onCreateDialog(id);
	}

	public void callSIP(String value) {
		try {
			// A false return from the engine's call shows an alert with the notfast message; any
			// exception is only logged.
			if (!Receiver.engine(VasView.this).call(value.trim(), true))
				m_AlertDlg = new AlertDialog.Builder(VasView.this)
						.setMessage(R.string.notfast).setTitle(R.string.app_name)
						.setIcon(R.drawable.logo_btn).setCancelable(true)
						.show();
		} catch (Exception ex) {
			Log.i("[DEBUG-A]", "From LogView,Method callSip()");
		}
	}

	AlertDialog m_AlertDlg;

}
