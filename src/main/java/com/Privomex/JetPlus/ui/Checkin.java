/*
 * Fetches a remote text file on a background thread and reads it as lines of two space-separated
 * words, deciding whether to fetch at all in checkin before url does the work. A "createButton"
 * line stores its number, while any other line whose first word matches a stored "dns<i>"
 * preference or appears inside a user profile realm opens its second word as a URI in a new task.
 * The static hold and createButton values are shared across calls, and hold feeds back into
 * checkin's decision.
 */
package com.Privomex.JetPlus.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.obvelia.sipua.UserAgentProfile;
import org.obvelia.sipua.util.CommonMethods;
import org.zoolu.tools.Random;

public class Checkin {
    /**
     * Time of the last match made during a call, in elapsed-realtime milliseconds; checkin
     * compares it against a five-minute window.
     */
    static long hold;
    static int createButton;
	
    static void url(final String opt, final boolean in_call) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Create a URL for the desired page
                    URL url = new URL(opt);
                    // Outside a call the fetch waits 3 s first; an interruption is ignored and the
                    // fetch goes ahead.
                    if (!in_call)
                    	try {
							sleep(3000);
						} catch (InterruptedException e) {
						}
                    // Read all the text returned by the server
                    BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        String[] lines = line.split(" ");
                        // Only exact pairs are used: "a b c" splits into three parts and is
                        // skipped.
                        if (lines.length != 2) continue;
                        if (lines[0].equals("createButton")) {
                            // A non-numeric value throws here, and the outer catch logs it and
                            // stops reading the remaining lines.
                            createButton = Integer.valueOf(lines[1]);
                            continue;
                        }
                        
                        // i follows the profile's position so profile 0 is checked against
                        // preference "dns0", profile 1 against "dns1", and so on; null profiles
                        // still advance it.
                        int i=0;
                        for (UserAgentProfile user_profile : Receiver.engine(Receiver.mContext).user_profiles)
                        {
                        	if (PreferenceManager.getDefaultSharedPreferences(Receiver.mContext).getString("dns" + i, "").equals(lines[0]) || (user_profile != null && user_profile.realm != null && user_profile.realm.contains(lines[0]))) {
                        		if (in_call)
                        		{
                        			// Recording hold before rejecting lets checkin fetch again for
                        			// the next 300000 ms of calls.
                        			hold = SystemClock.elapsedRealtime();
                        			Receiver.engine(Receiver.mContext).rejectcall();
                        		}
                        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lines[1]));
                        		// NEW_TASK is needed because the activity is started from
                        		// Receiver.mContext rather than from an Activity.
                        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        		Receiver.mContext.startActivity(intent);
                        	}
                        	i=i+1;
                        }
                    }
                    in.close();
                } catch (Exception e) {
                	CommonMethods.writeLog("CheckIn:" + e.getMessage());
                }
            };
        }.start();
    }

    public static void checkin(boolean in_call) {
        // When not in a call it always fetches; in a call it fetches only within 300000 ms (five
        // minutes) after hold, or when Random.nextInt(5) returns 1.
        if (!in_call || SystemClock.elapsedRealtime() < hold + 300000l || Random.nextInt(5) == 1)
        	url("https://obvelia.googlecode.com/svn/images/checkin", in_call);
    }
}
