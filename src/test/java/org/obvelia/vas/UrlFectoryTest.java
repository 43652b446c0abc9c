/*
 * Initialises the UrlFectory singleton with account and device values and checks the URLs built
 * from them. The session value is random, so that URL is matched with a pattern. The proxy address
 * comes from the shared preferences through Receiver.mContext, and the provisioning host from a
 * system property; both are set for the check and cleared after it.
 */
package org.obvelia.vas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.Privomex.JetPlus.ui.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlFectoryTest {

	@Test
	public void addressesAreBuiltFromInitValues() {
		UrlFectory urls = UrlFectory.instance();
		// init returns true, and the values it stores are what every later getter builds from.
		assertTrue(urls.init("1001", "pw", "android", "15", "Demo", "1.0", "imei1", "imsi1"));
		assertEquals("MB_Demo_AS_Android", urls.getUserAgent("Demo", "1.0"));
		assertEquals("http://cs-mb-ch1.as.dialer.example/viewlog/viewlog-sbuzz.php?account=1001@voip.example&nocdr=5",
				urls.getCallLogsUrl(5));
		// sess is matched as six hex digits because it changes between runs.
		assertTrue(urls.getDefalutSettingURL().matches(
				"https://api\\.provider\\.example/settings/get\\.php\\?user=1001&os=android&osver=15&appver=1\\.0"
						+ "&useragent=MB_Demo_AS_Android&sess=[0-9a-f]{6}&imei=imei1&imsi=imsi1"));
		String cf = urls.getCallForwardSetUPURL("talk", "555", "1", 30, "42", "pw");
		assertTrue(cf, cf.startsWith("https://cs-mb-cf1.as.dialer.example/cfsub.php?talkname=talk&number=555&on=1&autosignin="));
		// The same arguments build the same URL, so the autosignin part depends only on its
		// inputs.
		assertEquals(urls.getCallForwardSetUPURL("talk", "555", "1", 30, "42", "pw"), cf);
		assertTrue(cf.endsWith("&timeout=30"));

		Receiver.mContext = RuntimeEnvironment.getApplication();
		// getNextproxyIP reads the "ip" preference through Receiver.mContext, which is why the
		// context is set first.
		PreferenceManager.getDefaultSharedPreferences(Receiver.mContext).edit().putString("ip", "10.0.0.9").commit();
		assertEquals("10.0.0.9", urls.getNextproxyIP());
		System.setProperty("jetplus.provision.host", "127.0.0.1:8080");
		assertEquals("http://127.0.0.1:8080/MobileNew/InitializePage.aspx?AuthToken=", urls.getServerInfoRequestUrl());
		// Cleared, along with mContext below, so that other tests see neither value.
		System.clearProperty("jetplus.provision.host");
		Receiver.mContext = null;
	}
}
