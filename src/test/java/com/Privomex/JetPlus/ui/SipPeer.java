package com.Privomex.JetPlus.ui;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

import org.obvelia.sipua.ObveliaEngine;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a SIP peer on a plain UDP socket that the test answers from. */
public class SipPeer implements AutoCloseable {

	/**
	 * Loopback on a free port. The engine is pointed at this port through the account preferences.
	 */
	final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
	SocketAddress engine;

	SipPeer() throws Exception {
		// A receive that waits 5 s throws SocketTimeoutException, which fails the test instead of
		// hanging it.
		socket.setSoTimeout(5000);
	}

	/**
	 * Drops every datagram that does not start with the given text, such as retransmits. A status
	 * line like "SIP/2.0 200 OK" works as the text too.
	 */
	String expect(String method) throws Exception {
		while (true) {
			// Datagrams over 8192 bytes are cut short.
			DatagramPacket dp = new DatagramPacket(new byte[8192], 8192);
			socket.receive(dp);
			// Remembers the last sender, so send() and answer() reply to it.
			engine = dp.getSocketAddress();
			String msg = new String(dp.getData(), 0, dp.getLength(), StandardCharsets.UTF_8);
			if (msg.startsWith(method))
				return msg;
		}
	}

	void send(String msg) throws Exception {
		byte[] data = msg.getBytes(StandardCharsets.UTF_8);
		// engine has to be set, by expect() or by assignment, before the first send.
		socket.send(new DatagramPacket(data, data.length, engine));
	}

	/** Answers a request with the status line, its own headers and any extra ones. */
	void answer(String request, String status, String extra) throws Exception {
		StringBuilder sb = new StringBuilder("SIP/2.0 " + status + "\r\n");
		for (String line : request.split("\r\n")) {
			if (line.startsWith("Via:") || line.startsWith("From:") || line.startsWith("Call-ID:")
					|| line.startsWith("CSeq:"))
				sb.append(line).append("\r\n");
			// 1xx responses leave To untagged. Final ones add tag=peer, which becomes the dialog's
			// remote tag.
			if (line.startsWith("To:"))
				sb.append(line).append(status.startsWith("1") ? "" : ";tag=peer").append("\r\n");
		}
		send(sb.append(extra).append("Content-Length: 0\r\n\r\n").toString());
	}

	@Override
	public void close() {
		socket.close();
	}

	/** Builds the engine against this peer and answers its REGISTER with 200 OK. */
	ObveliaEngine registerEngine() throws Exception {
		SipTestSupport.account(socket.getLocalPort(), "1001", "jetpass");
		// Builds the engine, which sends its REGISTER to this socket.
		ObveliaEngine engine = Receiver.engine(RuntimeEnvironment.getApplication());
		answer(expect("REGISTER"), "200 OK", "");
		Wait.until(engine::isRegistered);
		return engine;
	}
}
