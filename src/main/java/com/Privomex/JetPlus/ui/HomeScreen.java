/*
 * Runs the dial-pad screen: digit, star and hash buttons insert characters at the cursor of the
 * number field, delete removes the character before it, and the contact button fills the field
 * from a picked phone entry. The call button saves the number to default shared preferences, then
 * on the main handler either asks the user to log in again when the engine held by Receiver exists
 * but is not registered, or hands the number to call_menu, which dials through that engine.
 * onResume shows the balance, fetching it on a worker thread when Global_variable.gRefreshBalance
 * is 1 and the state reads Registered, and makes this activity the engine and connectivity
 * listener. Exit, back and settings each halt the engine, stop RegisterService and clear
 * Receiver.mObveliaEngine before leaving. Static fields such as home_activity and balanceString
 * hold state shared across instances.
 */
package com.Privomex.JetPlus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import bridge.Global_variable;

import com.Privomex.JetPlus.R;

import java.util.ArrayList;

import org.obvelia.sipua.ObveliaEngine;
import org.obvelia.sipua.http.Balance;
import org.obvelia.sipua.listener.ConnectivityStateListner;
import org.obvelia.sipua.listener.RegisterUIListener;

public class HomeScreen extends Activity implements OnClickListener,
		RegisterUIListener, ConnectivityStateListner 
{
	public static final boolean release = true;
	public static final boolean market = false;
	/**
	 * Item ids offset from Menu.FIRST so each is distinct; onOptionsItemSelected switches on these
	 * exact values.
	 */
	public static final int EXIT_MENU_ITEM = Menu.FIRST + 4;
	public static final int ABOUT_MENU_ITEM = Menu.FIRST + 3;
	public static final int CONFIGURE_MENU_ITEM = Menu.FIRST + 1;
	public static final int CALL_MENU_ITEM = Menu.FIRST + 2;
	public static final int FIRST_MENU_ID = Menu.FIRST;

	/**
	 * Set to this in onCreate and cleared in finish and onDestroy, so it is non-null only while a
	 * dial pad is live.
	 */
	public static HomeScreen home_activity = null;
	public static String statesString = "";
	ImageButton logBtn, settingbtn, contactBtn;
	Button btnStar, btnHash;
	/**
	 * Request code passed to startActivityForResult by the contact button and matched in
	 * onActivityResult.
	 */
	static final int PICK_CONTACT = 1;
	private static String applicationNtwrkInfo;
	/**
	 * Shared by all instances; filled by RefreshBalance and shown by onResume, where an empty
	 * value is replaced by NA before display.
	 */
	private static String balanceString = "";
	/**
	 * Holds the about dialog so a second about request can cancel the first one still open.
	 */
	private static AlertDialog m_AlertDlg;
	EditText txtNumber;
	/**
	 * Indexed by digit: btns[d] is the button that inserts d, which onClick relies on when
	 * comparing the clicked view against each slot.
	 */
	private Button[] btns = new Button[10];
	public static String lastcall;
	public static String cdate;
	public static String ctime;
	public static String lastcallername;
	ImageButton btnDel;
	ImageButton btnCall;
	TextView Brand, balance, user;
	/**
	 * Last number picked from contacts or dialled; onStart puts it back into the field on every
	 * start after the first.
	 */
	String onenumber;
	Chronometer cmtr;
	ImageButton crossbtnexi, crossbtnexit;
	TextView txtstatus, network;
	private ProgressDialog progressDialog;
	/**
	 * Created in onCreate and used by the call button to queue the registration check on the main
	 * thread.
	 */
	private Handler handler = null;
	private Handler mHandler = new Handler();
	WifiManager mainWifi;
	ImageButton indicator;
	Integer linkSpeed = 0;
	NetworkInfo info;
	ConnectivityStateListner networklisten;
	protected static final String[] PEOPLE_PROJECTION = null;
	ImageButton logo;

	/**
	 * On the first start (Newlog.check false) the field is filled from the callrname preference,
	 * empty when unset, and the flag is set, so later starts show onenumber instead.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (Newlog.check == false) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			String name = pref.getString("callrname", "");
			txtNumber.setText(name);
			Newlog.check = true;
		} else {
			txtNumber.setText(onenumber);
		}
	}

	/**
	 * With a refresh pending, RefreshBalance waits on the balance request, so it runs on a new
	 * thread and only the label update is posted back with runOnUiThread; if the state is not
	 * Registered the flag stays 1 and the label keeps its old text until a later resume. Otherwise
	 * the cached balanceString is shown at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		
		if (Global_variable.gRefreshBalance == 1) {
			Thread trd = new Thread(new Runnable() {
				public void run() {
					if (Global_variable.gRegisterState.trim()
							.equalsIgnoreCase("Registered")) {
						RefreshBalance();
						Global_variable.gRefreshBalance = 0;
						runOnUiThread(new Runnable() {
							public void run() {
								if (balanceString.equals("")) {
									balanceString = "NA";
								}
								balance.setText(balanceString);
								balance.setTextColor(Color.parseColor("#000404"));
							}
						});
					}
				}
			});
			trd.start();
		} else {
			if (balanceString.equals("")) {
				balanceString = "NA";
			}
			balance.setText(balanceString);
			balance.setTextColor(Color.parseColor("#000404"));
		}
		
		// Re-registers on every resume so the dial pad is the current engine and connectivity
		// listener whenever it is in front.
		ObveliaEngine.setListener(this);
		Receiver.setConnetivityStateListner(this);

		// An empty state means no registration result is recorded yet, so the status label keeps
		// its layout text.
		if (!Global_variable.gRegisterState.equals("")) {
			txtstatus.setText(Global_variable.gRegisterState);
			txtstatus.setTextColor(Color.parseColor("#22d5fb"));
		}

	}
	
	/**
	 * Called from the worker thread in onResume; it resets the refresh flag itself, builds the
	 * label as Balance: followed by the response, and stores the response under balancefromhome
	 * with commit, which writes synchronously.
	 */
	protected void RefreshBalance() {

		Balance bal = new Balance(this);
		balanceString = "";

		Global_variable.gRefreshBalance = 0;

		balanceString = "Balance: " + bal.SendHttpRequset();

		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = p.edit();
		e.putString("balancefromhome", bal.SendHttpRequset());
		e.commit();

	}


	/**
	 * Binds the layout, fills the brand and user labels from the PREF_BRAND and username
	 * preferences (with no username the label reads just User: ), wires every pad key to onClick,
	 * and sets up the long presses and the call log and contact buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("oncreate_homescreen");
		home_activity = this;
		setContentView(R.layout.dialpad_screen);
		Brand = (TextView) findViewById(R.id.BrandDialPad);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String BrandFromPref = prefs.getString("PREF_BRAND", "");
		Brand.setText(BrandFromPref);
		Brand.setTextColor(Color.parseColor("#000404"));
		txtstatus = (TextView) findViewById(R.id.sttus);
		balance = (TextView) findViewById(R.id.bal);
		user = (TextView) findViewById(R.id.user);
		String t_user = "User: ";
		String tmp_user = prefs.getString("username", "");

		t_user = t_user.concat(tmp_user);
		user.setText(t_user);
		user.setTextColor(Color.parseColor("#22d5fb"));
		logBtn = (ImageButton) findViewById(R.id.log);
		contactBtn = (ImageButton) findViewById(R.id.contact);
		txtNumber = (EditText) findViewById(R.id.txtNumber);
		
		// Tapping the field hides the soft keyboard so characters come from the pad, while the
		// touch still places the cursor that onClick inserts at.
		txtNumber.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtNumber.getWindowToken(), 0);
			}
		});

		btns[0] = (Button) findViewById(R.id.n00); // 0
		btns[1] = (Button) findViewById(R.id.n01); // 1
		btns[2] = (Button) findViewById(R.id.n02); // 2
		btns[3] = (Button) findViewById(R.id.n03); // 3
		btns[4] = (Button) findViewById(R.id.n04); // 4
		btns[5] = (Button) findViewById(R.id.n05); // 5
		btns[6] = (Button) findViewById(R.id.n06); // 6
		btns[7] = (Button) findViewById(R.id.n07); // 7
		btns[8] = (Button) findViewById(R.id.n08); // 8
		btns[9] = (Button) findViewById(R.id.n09); // 9
		btnCall = (ImageButton) findViewById(R.id.btnCall);
		btnCall.setOnClickListener(this);
		btnStar = (Button) findViewById(R.id.btnStar);

		btnHash = (Button) findViewById(R.id.btnHash);

		btnStar.setOnClickListener(this);
		btnHash.setOnClickListener(this);
		btnDel = (ImageButton) findViewById(R.id.del);
		btnDel.setOnClickListener(this);

		// A long press on delete clears the whole field; returning true consumes the event so no
		// click follows.
		btnDel.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				txtNumber.setText("");
				return true;
			}
		});

		for (int i = 0; i <= 9; i++) {
			btns[i].setOnClickListener(this);
		}

		// A long press on 0 appends a plus at the end of the field, not at the cursor as short
		// presses do.
		btns[0].setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				txtNumber.append("+");
				return true;
			}
		});
		handler = new Handler();

		// Opens Newlog directly on the main thread after showing a short wait toast.
		logBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(HomeScreen.this, "Please wait...",
						Toast.LENGTH_SHORT).show();
				Intent calllogIntent1 = new Intent(HomeScreen.this,
						Newlog.class);
				startActivity(calllogIntent1);

			}
		});

		// Picks with Phone.CONTENT_TYPE, so the returned URI points at a single phone row rather
		// than a whole contact.
		contactBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_PICK);
		        intent.setType(CommonDataKinds.Phone.CONTENT_TYPE);
		        startActivityForResult(intent, PICK_CONTACT);
			}
		});

	}

	/**
	 * For PICK_CONTACT with RESULT_OK, queries the returned row for its number (DATA1) and type,
	 * takes the first row's number, strips square brackets and outer spaces, and puts it in the
	 * field and in onenumber so onStart shows it again. Another request code or a cancelled pick
	 * leaves the field unchanged.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case PICK_CONTACT:
			if (resultCode == Activity.RESULT_OK) {
				 Uri contactData = data.getData();
			        Cursor c =  getContentResolver().query(contactData, new String[]{Phone.DATA1,Phone.DATA2}, null, null, null);
			        // If the cursor returned is valid, get the phone
			        // number
			        if (c.moveToFirst()) 
			        {
			        	onenumber = c.getString(0);
			        	onenumber = onenumber.replace("[","");
			    		onenumber = onenumber.replace("]","").trim();
			    		txtNumber.setText(onenumber);
		        }
			        c.close();
				
			}
			break;
		}

	}

	/**
	 * Collects every phone number stored for the contact id, one entry per phone row; a contact
	 * without phones yields a one-element list holding Unsaved, so callers never get an empty
	 * list.
	 */
	private ArrayList<String> getPhoneNumbers(String id) {
        final ArrayList<String> phones = new ArrayList<String>();
        final Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] {id}, null);
        while (cursor.moveToNext()) {
                phones.add(cursor.getString(cursor.getColumnIndex(Phone.DATA1)));
        }
        cursor.close();
        if (phones.size() == 0)
        phones.add("Unsaved");
        return phones;
} 

	/**
	 * Matches display names containing name anywhere (like with % on both sides), so Sam also
	 * matches Samuel, and returns the number of the first row the provider returns, or Unsaved
	 * when none match. The name goes in as a selection argument, so quotes in it need no escaping.
	 */
	public String getPhoneNumber(String name, Context context) {
	    String ret = null;
	    String selection = Contacts.DISPLAY_NAME + " like ?";
	    String[] selectionArgs = new String[] { "%" + name + "%" };
	    String[] projection = new String[] { Phone.NUMBER};
	    Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, projection, selection, selectionArgs, null);
	    if (c.moveToFirst()) {
	        ret = c.getString(0);
	    } 
	    c.close();
	    if(ret==null)
	        ret = "Unsaved";

	    return ret;
	}
	
	
	/**
	 * Reads the on flag from default shared preferences, false when it was never written.
	 */
	public static boolean on(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("on", false);
	}

	/**
	 * Commits synchronously, so an on(context) read right after sees the new value.
	 */
	public static void on(Context context, boolean on) {
		SharedPreferences.Editor edit = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		edit.putBoolean("on", on);
		edit.commit();
	}

	/**
	 * Each pad key rebuilds the text as the part before the cursor, the key's character, and the
	 * rest, then moves the cursor one place right; with 12 in the field and the cursor at 1,
	 * pressing 5 gives 152 with the cursor at 2. i_start is taken before setText replaces the
	 * text.
	 */
	public void onClick(View v) {

		int i_start = txtNumber.getSelectionStart();
		String new_String;

		if (v == btns[0])
		{

			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "0"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			// i_start + 1 never exceeds the new length, since exactly one character was added.
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}
		} else if (v == btns[1])
		{
			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "1"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}
		} else if (v == btns[2])
		{
			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "2"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}

		} else if (v == btns[3])
		{
		
			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "3"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}

		} else if (v == btns[4])
		{
			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "4"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}

		} else if (v == btns[5])
		{			
			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "5"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}

		} else if (v == btns[6])
		{

			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "6"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}

		} else if (v == btns[7])
		{

			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "7"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}

		} else if (v == btns[8])
		{

			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "8"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}

		} else if (v == btns[9])
		{
			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "9"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}

		} 
		else if (v == btnStar)
		{
			
			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "*"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}

		} else if (v == btnHash)
		{
		
			new_String = txtNumber.getText().toString().substring(0, i_start)
					+ "#"
					+ txtNumber.getText().toString().substring(i_start);
			txtNumber.setText(new_String);
			if (txtNumber.getText().length() > 0) {
				txtNumber.setSelection(i_start + 1);
			}

		} else if (v == btnDel)
		{

			// Removes the character just before the cursor, so 152 with the cursor at 2 becomes 12
			// with the cursor at 1; with the cursor at 0, or an empty field, nothing changes.
			if (txtNumber.getText().length() > 0) {
				i_start = txtNumber.getSelectionStart();

				if (i_start != 0) {
					new_String = txtNumber.getText().toString()
							.substring(0, i_start - 1)
							+ txtNumber.getText().toString()
									.substring(i_start);
					txtNumber.setText(new_String);
					// When the only character was removed the field is empty and no selection is
					// set.
					if (txtNumber.getText().length() > 0) {
						txtNumber.setSelection(i_start - 1);
					}
				}
			}

		} else if (v == btnCall)
		{

			
			// The number is saved under numbertocall and into onenumber before the engine check,
			// so it is kept even when the user is sent to log in again.
			SharedPreferences prefs = 	PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit =	prefs.edit();
			edit.putString("numbertocall", txtNumber.getText().toString());
			edit.commit();
			
			onenumber=txtNumber.getText().toString();
			System.out.println("buttoncall_homescreen");

			// Posting to the handler runs the check after the current click has finished, still on
			// the main thread where the dialog can be shown.
			runOnUiThread(new Runnable() {
				public void run() {
					handler.post(new Runnable() {
						public void run() {

							// A missing engine is not treated as unregistered: with no engine the
							// code goes straight to call_menu, and only an existing engine that
							// reports not registered triggers the login prompt.
							boolean enginenull = false;

							if (Receiver.mObveliaEngine == null) {
								enginenull = true;
							}

							if (!enginenull
									&& Receiver.engine(HomeScreen.this)
											.isRegistered() == false) {

								AlertDialog.Builder builder = new AlertDialog.Builder(
										HomeScreen.this);
								String message = "You are not registered please login again.";
								builder.setMessage(message)
										.setCancelable(false)
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													// OK halts the engine, stops RegisterService and
													// clears the shared engine reference before opening
													// the settings login screen and closing the dial
													// pad, so the next login starts with no engine.
													public void onClick(
															DialogInterface dialog,
															int id) {
														if (Receiver.mObveliaEngine != null) {
															Receiver.engine(
																	HomeScreen.this)
																	.halt();
															stopService(new Intent(
																	HomeScreen.this,
																	RegisterService.class));
															Receiver.mObveliaEngine = null;
														}

														Intent homeIntent = new Intent(
																HomeScreen.this,
																RegisterAppScreenFromSetting.class);
														startActivity(homeIntent);
														finish();
													}
												});
								AlertDialog alert = builder.create();
								alert.show();
							} else
								call_menu();

						}
					});
				}
			});

		}
	}

	/**
	 * Strips spaces from the typed number; when nothing was typed but a called number is already
	 * stored the call is skipped, otherwise the raw field text is stored as the called number and
	 * target is dialled through Receiver's engine. The stored text keeps its spaces while target
	 * does not, so 12 34 is stored as 12 34 and dialled as 1234.
	 */
	void call_menu() {
		String target = txtNumber.getText().toString().replace(" ", "");

		// Drops only the reference to the about dialog; the dialog itself is not cancelled here.
		if (m_AlertDlg != null) {
			m_AlertDlg = null;
		}

		        /* For Failed Register Case */
			String calledNo = PreferenceManager.getDefaultSharedPreferences(this).getString("", ""); // called number stored under the preference key ""
			System.out.println("CALLED NO-->"+calledNo);
			
			// Only an empty field paired with a stored number skips the call; an empty field with
			// nothing stored still reaches the else branch.
			if(target.trim().length() == 0 && calledNo.trim().length() != 0)
			{
				System.out.println("From dial pad register failed case");
			}
		
		else{
			/* store Called Number in Preference */
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit =	prefs.edit();
			edit.putString("", txtNumber.getText().toString());
			edit.commit();
			
			String calledNo2 = PreferenceManager.getDefaultSharedPreferences(this).getString("", "");
			System.out.println("CALLED NO-2----->"+calledNo2);
			/* End */
			
			String callPref = PreferenceManager.getDefaultSharedPreferences(this).getString("pref", " ");
			String array_spinner[] = getResources().getStringArray(R.array.pref_values);
			Log.i("callPref", "" + callPref);
			Receiver.engine(this).call(target, true);
		}
	}
	
	/**
	 * Uses Receiver.mContext, so the result is Unknown when that context is null.
	 */
	public static String getVersion() {
		return getVersion(Receiver.mContext);
	}

	/**
	 * Returns the package's versionName, or Unknown when context is null or the package lookup
	 * fails.
	 */
	public static String getVersion(Context context) {
		String version = "Unknown";

		try {
			PackageInfo packageinfo = context == null ? null : context
					.getPackageManager().getPackageInfo(
							context.getPackageName(), 0);
			version = packageinfo == null ? "Unknown"
					: packageinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}

	/**
	 * Reads the last caller's name, the call time and the date and time strings from preferences,
	 * each empty when unset, and stores them as one Contact row through DatabaseHandler; the time
	 * gets a trailing comma and date and time are joined by a comma, so time 42, date D and time T
	 * are stored as 42, and D,T.
	 */
	public void logvalue() {

		lastcall = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("outcallnum", "");
		lastcallername = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("lastnameornumber", "");
		cdate = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"currentdate", "");
		ctime = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"currenttime", "");
		String timer = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("time", "");

		DatabaseHandler db = new DatabaseHandler(this);
		db.addContact(new Contact(lastcallername, timer + ",", cdate
				+ "," + ctime));

		System.out.println("xzzzz3223xz=");

	}

	/**
	 * Adds the about, exit and settings items with system icons, all with order 0, so they show in
	 * the order added.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, ABOUT_MENU_ITEM, 0, R.string.menu_about).setIcon(
				android.R.drawable.ic_menu_info_details);

		menu.add(0, EXIT_MENU_ITEM, 0, R.string.menu_exit).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);

		menu.add(0, CONFIGURE_MENU_ITEM, 0, R.string.menu_settings).setIcon(
				android.R.drawable.ic_menu_preferences);

		return result;
	}

	/**
	 * The super result is returned for every item, including those handled here.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		// Cancels any about dialog still open before building a new one, so repeated taps never
		// stack dialogs; literal \n sequences in the about text become line breaks and ${VERSION}
		// becomes getVersion.
		case ABOUT_MENU_ITEM: {
			if (m_AlertDlg != null) {
				m_AlertDlg.cancel();
			}

			m_AlertDlg = new AlertDialog.Builder(this)
					.setMessage(
							getString(R.string.about)
									.replace("\\n", "\n")
									.replace("${VERSION}", getVersion(this)))
					.setTitle(getString(R.string.menu_about))
					.setIcon(R.drawable.logo_btn_b).setCancelable(true).show();

		}

			break;

		// Shuts down in order: Receiver.pos(true), engine halt and service stop, shared engine
		// cleared, then Receiver.close_session; a NameNotFoundException from that last step is
		// only printed so finish still runs.
		case EXIT_MENU_ITEM: {
			
			Receiver.pos(true);
			if (Receiver.mObveliaEngine != null) {
				Receiver.engine(this).halt();
				stopService(new Intent(this, RegisterService.class));
				Receiver.mObveliaEngine = null;

			}
			
			try {
				Receiver.close_session();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			finish();

		}
			break;

		// Stops the engine the same way so the login screen starts without one; if the activity is
		// not found the exception is swallowed and, since finish is skipped, the dial pad stays
		// open.
		case CONFIGURE_MENU_ITEM:
			try {

				if (Receiver.mObveliaEngine != null) {
					Receiver.engine(this).halt();
					stopService(new Intent(this, RegisterService.class));
					Receiver.mObveliaEngine = null;

				}
				Intent callintent = new Intent(this,
						RegisterAppScreenFromSetting.class);
				startActivity(callintent);
				finish();

			} catch (ActivityNotFoundException ex) {
			}
			break;

		case CALL_MENU_ITEM: {
			call_menu();
		}
			break;
		}
		return result;
	}

	public void onClick(DialogInterface dialog, int which) {

	}

	/**
	 * Clears home_activity as soon as the screen starts finishing, before onDestroy runs.
	 */
	public void finish() {
		super.finish();

		if (home_activity != null) {
			home_activity = null;
		}
	}

	/**
	 * Clears home_activity again for destruction that does not pass through finish.
	 */
	protected void onDestroy() {
		super.onDestroy();

		if (home_activity != null) {
			home_activity = null;

		}
	}

	/**
	 * Maps each NetworkInfo.State to a display word; any state not listed, such as UNKNOWN, keeps
	 * the default Unknown.
	 */
	static String getNetworkStateString(NetworkInfo.State state) {
		String stateString = "Unknown";

		switch (state) {
		case CONNECTED:
			stateString = "Connected";
			break;
		case CONNECTING:
			stateString = "Connecting";
			break;
		case DISCONNECTED:
			stateString = "Disconnected";
			break;
		case DISCONNECTING:
			stateString = "Disconnecting";
			break;
		case SUSPENDED:
			stateString = "Suspended";
			break;
		}

		return stateString;
	}

	/**
	 * Connectivity callback registered through Receiver in onResume; it only logs the new state.
	 */
	@Override
	public void notifiState(String state) {
		System.out.println("Alex Notification on Home screen" + state);

	}

	/**
	 * Registration callback with no body; the status label is refreshed only in onResume.
	 */
	@Override
	public void notifyRegister() {
	}

	/**
	 * Same shutdown as the exit item without close_session: Receiver.pos(true), engine halt,
	 * RegisterService stop and shared engine cleared, then the screen finishes.
	 */
	@Override
	public void onBackPressed() {

		Receiver.pos(true);
		if (Receiver.mObveliaEngine != null) {
			Receiver.engine(this).halt();
			stopService(new Intent(this, RegisterService.class));
			Receiver.mObveliaEngine = null;

		}

		finish();
		super.onBackPressed();
	}

	/**
	 * Back key presses are consumed here and move the whole task to the background instead of
	 * closing it; every other key gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		} else {
			return super.onKeyDown(keyCode, msg);
		}
	}

	public void internet() {

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();

		if (info != null) {
			Integer speed = info.getLinkSpeed();
		}

	}

	private void initializeWiFiListener() {
	}

	/**
	 * Shows a non-cancellable spinner dialog in onPreExecute, starts Newlog from doInBackground,
	 * and dismisses the dialog in onPostExecute; the result string is always empty.
	 */
	class BackGroundProcess extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(HomeScreen.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("Please wait.");
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgress(0);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			String resp = "";
			try {
				synchronized (this) {
					Intent msgIntent = new Intent(HomeScreen.this,
							Newlog.class);

					startActivity(msgIntent);
				}
			} catch (Exception e) {
				System.out
						.println("Exception from RegisterAppScreenTwo in AsyncTask.");
			}
			return resp;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			// values[0] is the first value given to publishProgress.
			progressDialog.setProgress(values[0]);

		}

		@Override
		protected void onPostExecute(String result) {

			progressDialog.dismiss();
		}
	}

}
