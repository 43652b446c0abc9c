/*
 * Builds the request URLs for several remote services from one shared set of user and device
 * values. instance returns a single lazily created object, and init must be called on it before
 * any builder. The builders concatenate the fields directly, so an unset field appears as the text
 * null. Some builders add a random value on each call, and the call forward set-up URL adds a
 * digest of user, pass and a number supplied by the caller. getNextproxyIP reads a stored
 * preference instead of building a URL.
 */
package org.obvelia.vas;

import android.preference.PreferenceManager;

import com.Privomex.JetPlus.ui.Receiver;

import org.obvelia.sipua.ObveliaEngine;
import org.zoolu.tools.MD5;
import org.zoolu.tools.Random;

public class UrlFectory {

	private static UrlFectory obj;

	String user;
	String pass;
	String os;
	String osVersion;
	String appBrand;
	String appVersion;
	String imei;
	String imsi;
	String userAgent;

	/**
	 * Creates the shared object on the first call and returns the same object afterwards, so the
	 * values set by init are seen by every caller.
	 */
	public static UrlFectory instance() {
		if (obj == null) {
			obj = new UrlFectory();
		}
		return obj;
	}

	public boolean init(String user, String pass, String os, String osVersion,
			String appBrand, String appversion, String imei, String imsi) {
		this.user = user;
		this.pass = pass;
		this.os = os;
		this.osVersion = osVersion;
		this.appBrand = appBrand;
		this.appVersion = appversion;
		this.imei = imei;
		this.imsi = imsi;
		// userAgent is derived once here, so a change to appBrand only takes effect after another
		// init call.
		this.userAgent = getUserAgent(this.appBrand, this.appVersion);
		return true;
	}

	/**
	 * Return String URI of the settings pull request.
	 * 
	 * @return URI
	 */
	public String getDefalutSettingURL() {
		// sess is drawn again on every call, so two settings URLs built from the same fields still
		// differ.
		String sess = Random.nextHexString(6);
		return "https://api.provider.example/settings/get.php" + "?user=" + user + "&os=" + os
				+ "&osver=" + osVersion + "&appver=" + appVersion + "&useragent="
				+ userAgent + "&sess=" + sess + "&imei=" + imei + "&imsi=" + imsi;
	}

	/**
	 * Return String URI of Upgrade info.
	 * 
	 * @return URI
	 */
	public String getUpgradeInfoURL(String lang, String unicode,
			String revision) {
		String randomStr = Random.nextHexString(6);
		return "http://cs-mb-ug1.as.dialer.example/getdialerver2.php" + "?r=" + randomStr + "&lang="
				+ "eng" + "&unicode=" + unicode + "&ver=" + appVersion
				+ "&brand=" + appBrand + "&ua=" + userAgent + "&rv="
				+ revision;
	}

	/**
	 * Return String URI of Call Farward SignUP.
	 * 
	 * @return URI
	 */
	public String getCallForwardSignUPURL() {
		return "http://cs-mb-cf1.as.dialer.example/rndautosign.php" + "?talkname=" + user;
	}

	/**
	 * Return String URI of Call Farward SetUP.
	 * 
	 * @return URI
	 */
	public String getCallForwardSetUPURL(String talkName, String pstnNumber, String on,
			int timeOut, String randomNumber, String password) {
		// talkName,Pstnnumber,CF_ON,randomNumber,cf_time_seconds
		return "https://cs-mb-cf1.as.dialer.example/cfsub.php" + "?talkname=" + talkName + "&number=" + pstnNumber
				+ "&on=" + on + "&autosignin=" + getMD5AutoSign(randomNumber) + "&timeout=" + timeOut;
	}

	/**
	 * Generate Auto signin String for call forward service from the sip
	 * user name, password and the given random number.
	 * 
	 * @param randomNumber
	 */
	private String getMD5AutoSign(String randomNumber) {
		// Depends on user and pass from init. If init has not run, the digested text starts with
		// nullnull.
		return new String(MD5.digest(user + pass + randomNumber));
	}

	/**
	 * Return String URI of CallBack.
	 * 
	 * @return URI
	 */
	public String getCallBackUrl() {
		return "http://as.api.provider.example/callback/callback.php";
	}

	public String getUserAgent(String appBrand, String version) {
		// The result is built from appBrand only; for example, brand B gives MB_B_AS_Android.
		return "MB" + "_" + appBrand + "_AS_" + "Android";
	}

	public String getAdUrl() {
		return "http://ads.adserver.example/adserver/voip.php?pid=YOUR_PUBLISHER_ID&sid=YOUR_PUBLISHER_ID&id=" + user + "&l=eng&rnd=p0390&dp91955035=&f=1&v=1.0&t=windows&m=N95&r=320X240&br=240X200&sp=31000136%20&ua="
		+ userAgent + "&reqver=1.0";
	}

	/**
	 * Return String URI of Call CDR.
	 * 
	 * @return URI
	 */
	public String getCallLogsUrl(int numberOfCDR) {
		return "http://cs-mb-ch1.as.dialer.example/viewlog/viewlog-sbuzz.php" + "?account=" + user + "@voip.example&nocdr=" + numberOfCDR;
	}

	public String getNextproxyIP() {
		
		
			// Reads the ip key from the default shared preferences of Receiver.mContext, so that
			// context must be set before this call. An unset key yields an empty string.
			if(ObveliaEngine.ROTATE_SIP_IP == 0 ){
				return PreferenceManager.getDefaultSharedPreferences(Receiver.mContext).getString("ip", "");  
			}else if(ObveliaEngine.ROTATE_SIP_IP == 1){
				return PreferenceManager.getDefaultSharedPreferences(Receiver.mContext).getString("ip", "");
			}else{
				return PreferenceManager.getDefaultSharedPreferences(Receiver.mContext).getString("ip", ""); 				 
			}

	}

	public String getServerInfoRequestUrl() {
		// The host comes from the jetplus.provision.host system property when it is set, and from
		// the built-in default otherwise. The AuthToken value is left for the caller to append.
		return "http://" + System.getProperty("jetplus.provision.host", "203.0.113.10") + "/MobileNew/InitializePage.aspx?AuthToken=";
	}
}
