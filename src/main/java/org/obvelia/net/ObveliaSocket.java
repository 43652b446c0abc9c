package org.obvelia.net;

import java.net.DatagramSocket;
import java.net.SocketException;

/** The datagram socket that RtpSocket sends and receives through. */
public class ObveliaSocket extends DatagramSocket {

	/**
	 * Binds to the given port. Throws SocketException when that port is taken.
	 */
	public ObveliaSocket(int port) throws SocketException {
		super(port);
	}
}
