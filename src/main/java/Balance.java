/*
 * Fetches a subscriber balance over HTTP each time the activity resumes and prints the raw reply
 * to standard output. onResume calls btn_Click, which starts a thread that runs SendHttpRequset;
 * that method posts to the url field, reads the whole response body and decodes it to text.
 */
import android.app.Activity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class Balance extends Activity {
	int username=12345;
	
	/**
	 * The query string is built once when the instance is created, so assigning username later
	 * does not change url.
	 */
	String url="http://www.balance-service.example/Balance/GetBalance.aspx?subscriber="+username; 
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so each return to the activity sends a fresh request.
		btn_Click();
			

	}

		public void btn_Click()
		{
			// The request goes out on a worker thread: Android refuses network calls on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					SendHttpRequset();
				}
			}).start();
			
		}
		private void SendHttpRequset()
		{
			try
			{
				 HttpClient httpclient = new DefaultHttpClient();
				 HttpPost httppost = new HttpPost(url);
				 HttpResponse response = httpclient.execute(httppost);
			     InputStream is= response.getEntity().getContent();
			     BufferedInputStream bis = new BufferedInputStream(is);
			     // 20 is only the starting capacity; append grows the buffer, so a reply of any
			     // length is collected whole.
			     ByteArrayBuffer baf = new ByteArrayBuffer(20);
			     int current = 0;
			        while ((current = bis.read()) != -1)
			        {
			            baf.append((byte) current);
			        }
			        // No charset is named, so the bytes are decoded with the platform default.
			        String text = new String(baf.toByteArray());
			        System.out.println("" + text);
				
			}catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
		}		
	
}
