/*
 * Posts form pairs to a given URL with 5-second connect and read timeouts, takes a marked section
 * out of the response body and decrypts it with Utils.Decrypt. The outcome is either the decrypted
 * text or a fixed status string, and it is stored in the static Responcefromserver and returned.
 * Each failure path also builds a ServerResponce from that status and the context before
 * returning.
 */
package org.obvelia.sipua.http;

import android.content.Context;
import android.util.Log;

import bridge.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.obvelia.sipua.util.ServerResponce;

public class HTTPserverResponce {

	/**
	 * Static, so the last outcome is visible to all callers and is overwritten on every call.
	 */
	public static String Responcefromserver = null;

	private Context myContext;

	public HTTPserverResponce(Context context) {
		myContext = context;
	}

	public String httpreq(String httpurl, List<NameValuePair> nameValuePairs) {

		HttpParams httpParameters = new BasicHttpParams();

		int timeoutConnection = 5000;
		HttpConnectionParams
				.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(httpurl);

		try {
			// If encoding fails, the post is still sent, but without a body.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		try {
			HttpResponse response = httpClient.execute(httpPost);
			String responseBody = EntityUtils.toString(response.getEntity());

			String error = "errormsg";
			// With the marker errormsg at index 100, sstart is 110, which is two characters past
			// the marker's end.
			int ibegin = responseBody.indexOf(error);
			// the encrypted payload starts 10 characters after the marker
			int sstart = ibegin + 10;
			// the payload ends at the first closing span after it
			int iend = responseBody.indexOf("</span>", sstart);

			// ibegin is checked here rather than before sstart is computed, because a missing
			// marker still gives sstart 9 and a search from there.
			if (ibegin >= 0 && iend >= 0) {
				String respitem = responseBody.substring(sstart, iend);

				String item = Utils.Decrypt(respitem);
				Responcefromserver = item;
				System.out.println("Responcedecrypt123>>>>>" + item);

			} else {
				Responcefromserver = "Invalid Response";

				new ServerResponce(Responcefromserver, myContext);

				return Responcefromserver;
			}
			Log.d("Http Response:", response.toString());
		} catch (SocketTimeoutException e) {

			Responcefromserver = "Time Out";

			new ServerResponce(Responcefromserver, myContext);
			return Responcefromserver;
		} catch (ConnectTimeoutException e) {
			Responcefromserver = "Time Out";

			new ServerResponce(Responcefromserver, myContext);
			return Responcefromserver;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Responcefromserver = "Network Error";

			new ServerResponce(Responcefromserver, myContext);
			return Responcefromserver;
		} catch (IOException e) {
			e.printStackTrace();

			Responcefromserver = "Network Error";

			new ServerResponce(Responcefromserver, myContext);
			return Responcefromserver;
		}
		// Reached only after the success branch stored the decrypted text, so FAILED is returned
		// only when that text is null.
		if (Responcefromserver != null) {
			return Responcefromserver;
		} else {
			return "FAILED";
		}
	}
}
