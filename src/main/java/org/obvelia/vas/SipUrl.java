/*
 * Pairs a SIP URL string with a secure value, both held as plain Strings with no checks.
 */
package org.obvelia.vas;

public class SipUrl {
	private String sipUrl;
	private String secure;
	public String getSecure() {
		return secure;
	}
	public void setSecure(String secure) {
		this.secure = secure;
	}
	public String getSipUrl() {
		return sipUrl;
	}
	public void setSipUrl(String sipUrl) {
		this.sipUrl = sipUrl;
	}
}
