/*
 * Stand-in for the MjSip library's org.zoolu.sip.provider.UdpTransport, which no registry serves:
 * only the members that this project calls. The SIP engine builds it over its own socket, so that
 * media leaves from the SIP port.
 */
package org.zoolu.sip.provider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.zoolu.net.IpAddress;

public class UdpTransport {

	/** The transport that media packets leave through. */
	public static UdpTransport manoj_transport_for_media;

	private final DatagramSocket socket;

	public UdpTransport(DatagramSocket socket) {
		this.socket = socket;
	}

	/** Sends the first len bytes of data to the address and port. */
	public void Manoj_send_media_packet(byte[] data, int len, IpAddress addr, int port) throws IOException {
		socket.send(new DatagramPacket(data, len, addr.getInetAddress(), port));
	}
}
