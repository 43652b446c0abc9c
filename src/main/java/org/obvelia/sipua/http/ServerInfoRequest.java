/*
 * Fetches a URL with GET and 10-second timeouts and stores either the body or an error marker. It
 * then passes itself to the ServerInfoListener, which reads the text through getResult.
 */
package org.obvelia.sipua.http;

import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.obvelia.sipua.listener.ServerInfoListener;

public class ServerInfoRequest {

	private String result;
	ServerInfoListener listener;

	public ServerInfoRequest(ServerInfoListener listener) {
		this.listener = listener;
	}

	public void requestServerInfo(String url) {
		HttpClient httpClient = null;
		HttpGet httpGet = null;

		try {

			httpClient = new DefaultHttpClient();
			httpGet = new HttpGet(url);

			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// Set on the client's params before execute so that they apply to this request.
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);

			// http response in strings
			result = httpClient.execute(httpGet, responseHandler);
			Log.i("Result : ", result);

		} catch (ClientProtocolException e) {
			// Both failure kinds are stored as error, so the listener cannot tell them apart.
			result="error";
			e.printStackTrace();
		} catch (IOException e) {
			result="error";
			e.printStackTrace();
		} finally {
			// Called in finally, so the listener is notified whether the fetch succeeded or not.
			listener.notifyServerInfoResponse(this);
		}
	}

	public String getResult() {
		return result;
	}

}
