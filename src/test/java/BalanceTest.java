/*
 * Checks that Balance sends its balance request off the main thread. A local HTTP server holds
 * each request until the test signals that setup, which takes the activity through resume, has
 * returned.
 */
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

	@Test
	public void resumeLeavesTheBalanceRequestToAWorkerThread() throws Exception {
		final CountDownLatch resumed = new CountDownLatch(1);
		final CountDownLatch answered = new CountDownLatch(1);
		final boolean[] afterResume = { false };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// A request made on the main thread during setup would block here, so this wait
				// would time out and record false.
				afterResume[0] = resumed.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			answered.countDown();
		});
		server.start();
		try {
			ActivityController<Balance> controller = Robolectric.buildActivity(Balance.class);
			// Set before setup, so the activity's request goes to the local server on its random
			// port.
			controller.get().url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Balance/GetBalance.aspx";
			controller.setup();
			resumed.countDown();
			// Waits for the server's reply, then checks that the server saw the resume signal
			// before answering.
			assertTrue(answered.await(10, TimeUnit.SECONDS));
			assertTrue(afterResume[0]);
		} finally {
			server.stop(0);
		}
	}
}
