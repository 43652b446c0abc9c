/*
 * Stand-in for the MjSip library's org.zoolu.net.IpAddress, which no registry serves: only the
 * members that this project calls, handing on to java.net.InetAddress.
 */
package org.zoolu.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpAddress {

	private final InetAddress inetAddress;

	private IpAddress(InetAddress inetAddress) {
		this.inetAddress = inetAddress;
	}

	public static IpAddress getByName(String host) throws UnknownHostException {
		return new IpAddress(InetAddress.getByName(host));
	}

	public InetAddress getInetAddress() {
		return inetAddress;
	}
}
