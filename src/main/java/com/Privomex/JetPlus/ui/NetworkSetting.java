/*
 * Lets the user choose network use and, when no server "ip" is stored yet, asks for an auth token
 * to look one up. onCreate wires the save button to BackGroundProcess and then calls checkServer.
 * The token dialog runs ServerInfoRequest on a new thread with this activity as listener, and
 * notifyServerInfoResponse parses the reply, stores ip and portIn, then opens HomeScreen. The save
 * path writes the checkbox choices in the background, after which manoj opens
 * RegisterAppScreenFromSetting and finishes this activity.
 */
package com.Privomex.JetPlus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Privomex.JetPlus.R;

import org.obvelia.sipua.http.ServerInfoRequest;
import org.obvelia.sipua.listener.ServerInfoListener;
import org.obvelia.vas.UrlFectory;

public class NetworkSetting extends Activity implements ServerInfoListener{

	
	/**
	 * Read by BackGroundProcess when saving, so they must be bound in onCreate before the save
	 * button can be used.
	 */
	CheckBox chkWlan,chk3G;
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_setting);
	chkWlan=(CheckBox) findViewById(R.id.chkWlan);
	chk3G=(CheckBox) findViewById(R.id.chk3G);
	
	Button btnSave=(Button) findViewById(R.id.btnSaveSetting);
	btnSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				new BackGroundProcess().execute();
				
			}
		});	
	checkServer();
	}
	/**
	 * Spinner owned by the save path; the token lookup uses pd instead.
	 */
	private ProgressDialog progressDialog;
	

	protected void checkServer()
	{
		// The prompt appears only when the stored "ip" is empty or absent, since getString falls
		// back to "".
		if(PreferenceManager.getDefaultSharedPreferences(this).getString("ip", "").equals("") || PreferenceManager.getDefaultSharedPreferences(this).getString("ip", "")== null)
		{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Auth Token");
		alert.setMessage("Please enter auth token");

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  final String value = input.getText().toString();
		  
		  // pd is assigned before the request thread starts, because notifyServerInfoResponse
		  // dismisses it on both of its exits.
		  pd=ProgressDialog.show(NetworkSetting.this, "", "Please wait...", true);
			Thread th=new Thread()
			{
				public void run() {
					ServerInfoRequest serverInfoRequest = new ServerInfoRequest(NetworkSetting.this);
					// The token is appended as-is to the base request URL.
					serverInfoRequest.requestServerInfo(UrlFectory.instance().getServerInfoRequestUrl()+value);
				}
			};
			th.start();
		  }
		});

		// Cancel leaves "ip" unset, so the prompt appears again the next time this activity is
		// created.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		}
		}); 

		alert.show();
		}
	}

	
public void notifyServerInfoResponse(ServerInfoRequest obj) {
		
		// After spaces are removed, "srv=hostA$port=5060$" gives strServer "srv=hostA", ip
		// "hostA", then the remainder "port=5060$" gives port "5060".
		String str=obj.getResult();
		str=str.trim();
		str=str.replace(" ","");
		Log.i("Result string : ",str);
		// A reply without both "$" separators (such as "error") holds no server and port.
		if (str.indexOf("$", str.indexOf("$") + 1) < 0) {
			pd.dismiss();
			return;
		}
		String strServer=str.substring(0,str.indexOf("$"));
		String strServerIP=strServer.substring(strServer.indexOf("=")+1);
		strServerIP=strServerIP.trim();
		
		str=str.substring(str.indexOf("$")+1);
		String portString=str.substring(0,str.indexOf("$"));
		
		String strPort=portString.substring(portString.indexOf("=")+1);
		strPort=strPort.trim();
		
		Log.i("Server String & port String : ",strServerIP+" && "+strPort);
		String strData[]=str.split("$");
		Log.i("Result string length : ",""+strData.length);
		Log.i("contains :",""+str.indexOf("$"));
		
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		
		// Server values and compression are committed together before leaving for HomeScreen.
		edit.putString("portIn",strPort);
		edit.putString("ip",strServerIP);
		edit.putString("compression","always");
		edit.commit();
		Log.i("PD dissmissing","");
		pd.dismiss();
		finish();
		Intent i=new Intent(this, HomeScreen.class);
		startActivity(i);
		
		
}
	
/**
 * Shows a non-cancelable spinner, writes the preferences off the user interface thread, then
 * dismisses the spinner and navigates through manoj.
 */
private class BackGroundProcess extends AsyncTask<String , Integer, String> {



	// runs on the user interface thread
	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(NetworkSetting.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("Please wait.");
		progressDialog.setMessage("Loading your settings..Please wait.");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.show();

	}
	// executes in background thread
	@Override
	protected String doInBackground(String... params) {
		String resp="";
		
		try {
			synchronized (this) {
			
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(NetworkSetting.this).edit();
				
				// Checkbox states are saved, while "edge" is always forced to false and "pref" to
				// "Phone".
				edit.putBoolean("wlan",chkWlan.isChecked());
				edit.putBoolean("3g",chk3G.isChecked());
				edit.putBoolean("edge",false);
				edit.putString("pref","Phone");
				edit.putString("compression","always");
				edit.commit();
			}
		} catch (Exception e) {
			// A failure is only printed; "" is still returned, so onPostExecute still navigates
			// away.
			System.out.println("Exception from RegisterAppScreenTwo in AsyncTask.");
		}
		return resp;
	}
	// runs on the user interface thread
	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}
	// runs on the user interface thread
	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		manoj();
	}
}

/**
 * If RegisterAppScreenFromSetting cannot be found, startActivity throws before finish, so this
 * activity stays open and the error is ignored.
 */
private void manoj()
{
	progressDialog.dismiss();
	try {
		
			Intent intent = new Intent(NetworkSetting.this, RegisterAppScreenFromSetting.class);
			startActivity(intent);
			finish();
			
		
	} catch (ActivityNotFoundException e) {
	}
}
}
