package org.obvelia.sipua;

/**
 * The SIP account: realm is the server's host.
 */
public class UserAgentProfile {

	public String username;
	public String passwd;
	/**
	 * Also the host that the engine resolves and sends to.
	 */
	public String realm;

	public UserAgentProfile(String username, String passwd, String realm) {
		this.username = username;
		this.passwd = passwd;
		this.realm = realm;
	}
}
