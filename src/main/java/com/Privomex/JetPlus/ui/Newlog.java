/*
 * Shows stored call-log entries from DatabaseHandler as a list. From that list the user can pick
 * an entry, save a number to the phone book, or delete every entry. onCreate reads the entries in
 * reverse of the order getAllContacts returns them. It splits each stored name on '~' and resolves
 * the first part to a contact display name. The results fill parallel lists, which become the
 * arrays behind dataListAdapter. A pick is written to default SharedPreferences ("callrname" or
 * "addcallog") before the activity finishes; a save also starts Addinphonebook.
 */
package com.Privomex.JetPlus.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Privomex.JetPlus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Newlog extends Activity {
	/**
	 * Set true in onResume and false once a row is picked or a number is chosen to save; being
	 * static, it is shared by every instance.
	 */
	public static boolean check = true;
	public static int PICK_CONTACT = 1;
	String[] t1 = { "" };
	String[] d1 = { "" };
	String[] duration = { "" };
	String[] namefromcontactlist = { "" };
	String[] unsavedcontacts = { "" };
	String split_one = "";
	String split_two = "";
	String checkincontects = "";
	public static String bname = "";
	public Button dllog;
	String phonefromcontact = "";
	/**
	 * Parallel lists, one slot per shown entry: list holds display names, list2 times, list3 phone
	 * numbers, list5 and list4 the text before and after '~', list6 a drawable id.
	 */
	final ArrayList<String> list = new ArrayList<String>();
	final ArrayList<String> list2 = new ArrayList<String>();
	final ArrayList<String> list3 = new ArrayList<String>();
	final ArrayList<String> list4 = new ArrayList<String>();
	final ArrayList<String> list5 = new ArrayList<String>();
	final ArrayList<Integer> list6 = new ArrayList<Integer>();
	Button btn;
	String listname = "";
	String listnamecheckincontect = "";
	String listtime = "";
	ImageView img;
	public ListView listview;
	dataListAdapter listadapter;
	AlertDialog levelDialog;
	String[] t2;
	String[] d2;
	String[] duration2;
	int[] i1 = null;
	int[] i2 = null;
	Button addcontact;
	int contactID = 0;
	String contactnumber = null;
	Button addbutton;
	TextView namefromcontact1;

	/**
	 * Re-arms check and InCallScreen.chackpoin_one each time the screen returns to the front,
	 * after an earlier pick cleared check.
	 */
	protected void onResume() {
		super.onResume();
		check = true;
		InCallScreen.chackpoin_one = true;
	}

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newviewlog);
		dllog = (Button) findViewById(R.id.dellist);
		listview = (ListView) findViewById(R.id.listnewlog);
		addcontact = (Button) findViewById(R.id.contactbtn);

		namefromcontact1 = (TextView) findViewById(R.id.phnname);
		final DatabaseHandler db = new DatabaseHandler(this);
		List<Contact> contacts = db.getAllContacts();
		// Reversing puts the last entries getAllContacts returns first, so the 20-entry cap below
		// keeps those.
		Collections.reverse(contacts);

		int c = 0;

		for (Contact cn : contacts) {
			System.out.println("sdkfaskjfkajfs>>" + cn.getName());

			listname = cn.getName();
			listtime = cn.getTime();
			phonefromcontact = listname;
			// Each stored name needs a '~': "5551234~home" gives split_one "5551234" and split_two
			// "home"; with no '~', separated has one element and separated[1] throws.
			String[] separated = listname.split("~");

			split_one = separated[0];
			split_two = separated[1];
			if (listname.length() < 0) {
				btn.setVisibility(View.INVISIBLE);
			}
			// Only the 20 most recent entries are shown
			if (c < 20) {
				list5.add(split_one);
				// getContactName returns the phone-book display name for the number part, or the
				// number unchanged when no contact matches.
				list.add(
						getContactName(this,
								split_one));

				list4.add(split_two);
				list2.add(cn.getTime());
				list3.add(cn.getPhoneNumber());
				list6.add(R.drawable.addbutton);
				c++;
			}
			// With no stored entries the loop never runs, and these arrays keep their
			// one-empty-string values. The list then shows a single blank row, and getView hides
			// that row's icon and button because list is empty.
			t1 = list.toArray(new String[0]);
			d1 = list2.toArray(new String[0]);
			duration = list3.toArray(new String[0]);
			namefromcontactlist = list5.toArray(new String[0]);
			// getView ignores these image arrays and sets every row's icon from one fixed
			// drawable.
			i1 = new int[] {R.drawable.ic_launcher, R.drawable.ic_launcher};
			i2 = new int[] { };

		}
		// title shows display names, detail the times, time the phone numbers, and phnname the
		// number part before '~'.
		listview.setAdapter(new dataListAdapter(t1, d1, i1, duration,
				namefromcontactlist, i2));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listview.getOnItemSelectedListener();
				// Stores the row's number part, not its display name, under "callrname" in the
				// default preferences.
				String holdphnicon = ((TextView) view
						.findViewById(R.id.phnname)).getText().toString();
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(Newlog.this);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("callrname", holdphnicon);
				editor.commit();
				Newlog.this.finish();
				check = false;

			}
		});
		dllog.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				dilog("Delete Logs", "Do You Want To Delete..?");
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning true consumes the long press, so it does not also trigger the item
				// click listener.
				return true;
			}
		});

		addcontact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Snapshots list at click time, so each choice is a display name, or the raw
				// number when it has no contact.
				unsavedcontacts = list.toArray(new String[0]);

				final CharSequence[] items = unsavedcontacts;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Newlog.this);
				builder.setTitle("Select The Number To Save");
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								check = false;
								// you now have the index and value of the item
								// selected
								int selectedPosition = ((AlertDialog) dialog)
										.getListView()
										.getCheckedItemPosition();
								String selectedValue = (String) ((AlertDialog) dialog)
										.getListView()
										.getItemAtPosition(selectedPosition);
								Toast.makeText(
										Newlog.this,
										"i am first" + selectedPosition
												+ "vlue>>" + selectedValue, Toast.LENGTH_LONG)
										.show();
								SharedPreferences settings = PreferenceManager
										.getDefaultSharedPreferences(Newlog.this);
								SharedPreferences.Editor editor = settings
										.edit();
								// Same "addcallog" key that the save button in dataListAdapter
								// writes, read after Addinphonebook starts.
								editor.putString("addcallog",
										selectedValue.trim());
								editor.commit();
								Intent i = new Intent(Newlog.this,
										Addinphonebook.class);
								startActivity(i);
								finish();
								levelDialog.dismiss();
							}
						});
				levelDialog = builder.create();
				levelDialog.show();
			}
		});

	}

	/**
	 * Keeps the _ID of the last row PhoneLookup returns for the number; with no match it returns a
	 * fixed fallback string instead of an empty one.
	 */
	public String fetchContactIdFromPhoneNumber(String phoneNumber) {
		String contactId = "";
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));

		Cursor cursor = getContentResolver().query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME,
						ContactsContract.PhoneLookup._ID }, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup._ID));
			} while (cursor.moveToNext());
		}
		String valueToPass = "";
		if (contactId.length() != 0) {
			cursor.close();
			valueToPass = contactId;
		} else {
			cursor.close();
			valueToPass = "15455";

		}
		return valueToPass;
	}

	/**
	 * Back or outside taps cannot dismiss this dialog. Yes removes every stored entry, rebuilds
	 * the view through update and closes the screen; No only cancels.
	 */
	public void dilog(String ttl, String message_txt) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				Newlog.this);
		alertDialogBuilder.setTitle(ttl);
		alertDialogBuilder
				.setMessage(message_txt)
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								final DatabaseHandler db = new DatabaseHandler(
										Newlog.this);
								db.deleteAll();
								update();

								Newlog.this.finish();

							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * True when Double.parseDouble accepts the string, e.g. "12.5" or "1e3", with surrounding
	 * whitespace allowed; "555-1234" gives false.
	 */
	public static boolean isNumeric(String str) {
		try {
			double d = Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Each item's id is the index of its last occurrence in the starting list: for ["a","b","a"]
	 * the map holds a→2 and b→1, so positions 0 and 2 both report id 2.
	 */
	private class StableArrayAdapter extends ArrayAdapter<String> {
		HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

		public StableArrayAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			for (int i = 0; i < objects.size(); ++i) {
				mIdMap.put(objects.get(i), i);
			}
		}

		@Override
		public long getItemId(int position) {
			String item = getItem(position);
			return mIdMap.get(item);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

	}

	/**
	 * getCount follows Title, so Detail, Time and namefromcontactarray must be at least as long.
	 */
	class dataListAdapter extends BaseAdapter {
		String[] Title = null;
		String[] Detail = null;
		int[] imge = null;
		String[] Time = null;
		String[] namefromcontactarray = null;
		int[] b1 = null;

		dataListAdapter() {
		}

		public dataListAdapter(String[] title, String[] detail, int[] imge, String[] time,
				String[] namefromcontactarray, int[] b1) {
			this.Title = title;
			this.Detail = detail;
			this.imge = imge;
			this.Time = time;
			this.namefromcontactarray = namefromcontactarray;
			this.b1 = b1;
		}

		public int getCount() {
			return Title.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row on every call without reusing convertView, and leaves the outer btn
		 * field pointing at the button of the most recently built row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.custom, parent,
					false);
			btn = (Button) row.findViewById(R.id.addbuttontosave);
			TextView title = (TextView) row.findViewById(R.id.title);
			TextView detail = (TextView) row.findViewById(R.id.detail);
			TextView time = (TextView) row.findViewById(R.id.time);
			ImageView i1 = (ImageView) row.findViewById(R.id.img);
			TextView namefromcontact = (TextView) row
					.findViewById(R.id.phnname);
			title.setText(Title[position]);
			detail.setText(Detail[position]);
			i1.setImageResource(R.drawable.logleftimg);
			time.setText(Time[position]);
			namefromcontact.setText(namefromcontactarray[position]);
			if (list.isEmpty()) {
				i1.setVisibility(View.INVISIBLE);
				btn.setVisibility(View.INVISIBLE);
			}
			btn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// The position comes from the button's parent, so the button must sit directly
					// in the row view. That position indexes list, which lines up with Title
					// because Title is list's array copy.
					final int position = listview
							.getPositionForView((View) v.getParent());

					String value = list.get(position);
					SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(Newlog.this);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("addcallog", value.trim());
					editor.commit();
					Intent i = new Intent(Newlog.this, Addinphonebook.class);
					startActivity(i);
					Newlog.this.finish();
				}

			});
			for (String curVal : list) {
				if (isNumeric(curVal)) {

				} else {

				}

			}

			return row;
		}

	}

	/**
	 * With a null or empty cursor contactName stays null, so the phone string itself is returned.
	 */
	private String getContactName(final Context context, final String phone) {
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phone));
		String[] projection = new String[] {
				ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup._ID };

		String contactName = null;
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			} else {
				System.out.println("exeption");
			}

			cursor.close();
		}

		if (contactName == null) {
			contactName = phone;

		}

		return contactName;
	}

	/**
	 * Rebuilds list from at most the first 20 entries, each as name, padding, number and time.
	 * ArrayAdapter keeps the passed list as its backing store, so adapter.clear() also empties
	 * list.
	 */
	public void update() {
		final DatabaseHandler db = new DatabaseHandler(this);

		List<Contact> contacts = db.getAllContacts();
		list.clear();
		int c = 0;
		for (Contact cn : contacts) {

			if (c < 20) {
				list.add(cn.getName() + "                               "
						+ cn.getPhoneNumber() + cn.getTime());

			}
			c++;
		}

		StableArrayAdapter adapter = new StableArrayAdapter(this,
				android.R.layout.simple_list_item_1, list);
		adapter.clear();
		listview.setAdapter(adapter);
	}

	/**
	 * Matches display names with SQL LIKE %name%, so "Ann" also matches "Joanne" and any % or _ in
	 * name act as wildcards. It returns the first row's number, or "Unsaved" when nothing matches.
	 */
	public String getPhoneNumber(String name, Context context) {
		String ret = null;
		String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
				+ " like ?";
		String[] selectionArgs = new String[] { "%" + name + "%" };
		String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor c = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
				selection, selectionArgs, null);
		if (c.moveToFirst()) {
			ret = c.getString(0);
		}
		c.close();
		if (ret == null)
			ret = "Unsaved";
		
		return ret;
	}
}
