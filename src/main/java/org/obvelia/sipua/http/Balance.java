/*
 * Fetches the balance text for the user stored in default shared preferences by posting to a URL
 * built from Global_variable.sAuthUrl. It keeps the result in the static bal1 so other code can
 * read the last value.
 */
package org.obvelia.sipua.http;

import android.content.Context;
import android.preference.PreferenceManager;

import bridge.Global_variable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class Balance {

	private Context myContext;
	static String username = "1234";
	int uname = 3;

	public Balance(Context context) {
		
		myContext=context;

	}

	/**
	 * Shared across instances, and a failed request leaves the previous call's value here.
	 */
	public static String bal1;

	public String SendHttpRequset() {

		/**************************** Http request ***************************/

		String text = null;
		String UserName = PreferenceManager.getDefaultSharedPreferences(
				myContext).getString("username", "");
		String url = "http://" + Global_variable.sAuthUrl + "=" + UserName;

		try {
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(url);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();

			BufferedInputStream bis = new BufferedInputStream(is);
			// Starts at 20 bytes and grows as each byte of the body is appended.
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			
			bal1 = new String(baf.toByteArray());
			 // Only a body of exactly Error is replaced; any other body, including an empty one,
			 // is stored as is.
			 if("Error".equals(bal1))
             {
            	 bal1 = "B_Link";
            	 System.out.println("NNOOTT BALNACE"+bal1);
            	 
             }

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} catch (IllegalArgumentException e) {

		}

		// This is null only if no request has ever succeeded, so a failure before any success
		// yields NA.
		if(bal1 !=null){
			text = bal1;
		}else{
			text = "NA";
			bal1 = "NA";
		}
		return text;
	}
	
	
}
