/*
 * Activity that starts a direct phone call (ACTION_CALL) for the number in its intent's URI and
 * closes at once without showing anything.
 */
package com.Privomex.JetPlus.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class PSTN extends Activity {
	static void callPSTN(String number) {
		if (number.indexOf(":") >= 0) {
    		// "tel:12345" becomes "12345"; a string without ':' places no call.
    		number = number.substring(number.indexOf(":") + 1);
    		if (!number.equals("")) {
    			Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts(
    					"tel", Uri.decode(number) + (!PreferenceManager.getDefaultSharedPreferences(Receiver.mContext).getString("pref", "ASK").equals("PSTN") ? "+" : ""), null));
    			dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			Receiver.mContext.startActivity(dialIntent); 
    		}
		}
		
	}
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (Receiver.mContext == null)
			Receiver.mContext = this;
		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
		    if (uri != null)
		    	callPSTN(uri.toString());
		}
		finish();
	}
}
