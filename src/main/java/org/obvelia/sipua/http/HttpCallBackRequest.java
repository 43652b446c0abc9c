/*
 * Posts a callback request with the destination number, user, password and fixed brand and
 * access-number fields. It then hands itself to the CallBackListener, which reads the outcome
 * through getResult. The result is the response body on success or a short error message on
 * failure. The listener is notified in every case, and an uncaught exception propagates only after
 * that notification.
 */
package org.obvelia.sipua.http;

import android.util.Log;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.obvelia.sipua.listener.CallBackListener;

public class HttpCallBackRequest {
	private String result;
	CallBackListener listener;

	public HttpCallBackRequest(CallBackListener listener)
	{
		this.listener = listener;
	}
	
	public void requestCallBack(String url,String destinationNo,String user,String password) {
		HttpClient httpclient = null;
		HttpPost httppost = null;

		try {

			httpclient = new DefaultHttpClient();
			// Trimmed because HttpPost rejects a URI that has surrounding spaces.
			httppost = new HttpPost(url.trim());

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

			nameValuePairs.add(new BasicNameValuePair("destphno", destinationNo));
			nameValuePairs.add(new BasicNameValuePair("username", user
					+ "@voip.example"));
			nameValuePairs.add(new BasicNameValuePair("passwd", password));
			nameValuePairs.add(new BasicNameValuePair("brand", "Demo"));
			nameValuePairs.add(new BasicNameValuePair("accessno", "15550000000"));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// this is a simple response handler that will allow httpclient to
			// simply return the body
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			// http response in strings
			result = httpclient.execute(httppost, responseHandler);

		} catch (ClientProtocolException e) {
			// Logs the value left from before this call, which is null on the first request.
			Log.i("result", "" + result);
			result = "Client protocal exception";
			e.printStackTrace();
		} catch (UnknownHostException e) {
			result = "Unkown host";

		} catch (IOException e) {
			result = "IO Error";
			e.printStackTrace();
		} finally {
			// Runs even after an error, so the listener always receives this request.
			listener.notifyCallBackResult(this);
		}
	}
	
	/**
	 * Package-private, so only classes in this package can read the outcome.
	 */
	String getResult() {
		return result;
	}
}
