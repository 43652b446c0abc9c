/*
 * Runs a local com.sun HttpServer on a free port that records each posted body and answers after a
 * set delay with a set status and body. The tests change these fields between requests to drive
 * HTTPserverResponce.httpreq and HttpCallBackRequest through their success and error outcomes.
 * httpreq also posts a toast, and request checks that the toast matches the returned text.
 */
package org.obvelia.sipua.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/**
	 * Volatile, because the server's handler thread writes posted and reads status, delay and
	 * reply while the test thread reads and sets them.
	 */
	private volatile String posted;
	private volatile int status = 200;
	private volatile long delay = 0;
	private volatile String reply = "<html>no message</html>";
	private String url;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; the URL is built from the port it got.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			try {
				// Sleeps before replying, so a long delay makes the client time out.
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String request(String to) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("user", "1001"));
		String answer = new HTTPserverResponce(context).httpreq(to, form);
		// The toast is posted to the main looper, so it must be idled before the toast can be
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(answer, ShadowToast.getTextOfLatestToast());
		return answer;
	}

	@Test
	public void formRequestReportsEachFailure() throws Exception {
		// A reply without the expected message gives "Invalid Response", and the form arrives
		// URL-encoded as "user=1001".
		assertEquals("Invalid Response", request(url));
		assertEquals("user=1001", posted);
		reply = "<span>x</span><span>errormsg=abc";
		assertEquals("Invalid Response", request(url));

		int closed;
		// Binds a free port and closes it at once, so a request to it finds nothing listening and
		// gives "Network Error".
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertEquals("Network Error", request("http://127.0.0.1:" + closed + "/form"));

		// A 6 second delay before the reply gives "Time Out".
		delay = 6000;
		assertEquals("Time Out", request(url));
	}

	@Test
	public void callBackPostsFormAndHandsOnReplyOrError() {
		final List<String> results = new ArrayList<String>();
		// Results are appended in call order, and each is read right after its call, so
		// requestCallBack must deliver its result before it returns.
		HttpCallBackRequest request = new HttpCallBackRequest(obj -> results.add(obj.getResult()));
		// The padded URL still reaches the server. The posted body holds the three arguments, plus
		// an account domain, brand and access number that are not passed in.
		request.requestCallBack(" " + url + " ", "5551234", "1001", "pw");
		assertEquals("<html>no message</html>", results.get(0));
		assertTrue(posted, posted.equals("destphno=5551234&username=1001%40voip.example&passwd=pw&brand=Demo&accessno=15550000000"));

		// A 500 status is reported as "Client protocal exception"; once the server is stopped, the
		// next request reports "IO Error".
		status = 500;
		request.requestCallBack(url, "5551234", "1001", "pw");
		assertEquals("Client protocal exception", results.get(1));
		server.stop(0);
		request.requestCallBack(url, "5551234", "1001", "pw");
		assertEquals("IO Error", results.get(2));
	}
}
