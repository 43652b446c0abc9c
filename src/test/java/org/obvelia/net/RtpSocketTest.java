/*
 * Sends RTP packets between two loopback ObveliaSockets through RtpSocket and checks what arrives.
 * Global_variable flags choose the path: plain packets, a compact header that the receiver
 * rebuilds, or a tunnel that is reached through UdpTransport. setUp fixes the shared flags and a
 * single tunnel server for each test. tearDown closes both sockets and turns encryption off again.
 */
package org.obvelia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bridge.Global_variable;
import bridge.Tunnel_server_IP_Port;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zoolu.sip.provider.UdpTransport;

public class RtpSocketTest {

	/**
	 * 20-byte payload, so a full packet is 12 header bytes plus 20, that is 32.
	 */
	private static final int PAYLOAD = 20;
	private final InetAddress loopback = InetAddress.getLoopbackAddress();
	private ObveliaSocket in, out;

	@Before
	public void setUp() throws Exception {
		// The send packet size matches the payload built below.
		Global_variable.ig729_pacsize_send = PAYLOAD;
		// Defaults: encryption off, gDuNetwork 1, and one tunnel server whose header string is
		// "K".
		Global_variable.iEncryptionOnOROff_server = 0;
		Global_variable.gDuNetwork = 1;
		Global_variable.tunnel_server_count = 1;
		Global_variable.b_leg_IP_Port[0] = new Tunnel_server_IP_Port();
		Global_variable.b_leg_IP_Port[0].rand_header = "K";
		in = new ObveliaSocket(0);
		// A lost packet makes receive fail after five seconds instead of hanging the test.
		in.setSoTimeout(5000);
		out = new ObveliaSocket(0);
	}

	@After
	public void tearDown() {
		in.close();
		out.close();
		Global_variable.iEncryptionOnOROff_server = 0;
	}

	private RtpSocket sender(int port) {
		return new RtpSocket(out, loopback, port);
	}

	/**
	 * Version 2, payload type 18; each payload byte is seq*7+i, so packets differ. For seq 13 the
	 * bytes start at 91.
	 */
	private static RtpPacket packet(int seq, long ts, boolean marker) {
		RtpPacket p = new RtpPacket(new byte[12 + PAYLOAD], 12 + PAYLOAD);
		p.setVersion(2);
		p.setPayloadType(18);
		p.setSequenceNumber(seq);
		p.setTimestamp(ts);
		p.setMarker(marker);
		for (int i = 0; i < PAYLOAD; i++)
			p.packet[12 + i] = (byte) (seq * 7 + i);
		return p;
	}

	private RtpPacket receive(RtpSocket socket) throws Exception {
		// A 512-byte buffer with length 0, which receive fills in.
		RtpPacket r = new RtpPacket(new byte[512], 0);
		socket.receive(r);
		return r;
	}

	@Test
	public void plainPacketArrivesUnchanged() throws Exception {
		RtpPacket sent = packet(42, 3360, true);
		sender(in.getLocalPort()).send(sent);
		RtpPacket got = receive(new RtpSocket(in));
		assertEquals(sent.getLength(), got.getLength());
		assertArrayEquals(Arrays.copyOf(sent.packet, sent.getLength()), Arrays.copyOf(got.packet, got.getLength()));
	}

	@Test
	public void compactHeaderIsRebuiltInOrderAcrossTheSequenceWrap() throws Exception {
		// With encryption on, the packet goes out in compact form. The receiver is expected to
		// restore the full 32-byte packet with sequence 1000+seq and timestamp 80*seq: seq 13
		// comes back as 1013 and 1040.
		Global_variable.iEncryptionOnOROff_server = 1;
		RtpSocket tx = sender(in.getLocalPort());
		// The receiver is given the sender's port as its remote end.
		RtpSocket rx = new RtpSocket(in, loopback, out.getLocalPort());
		int[] seqs = { 13, 14, 15, 16, 17 };
		for (int k = 0; k < seqs.length; k++) {
			RtpPacket sent = packet(seqs[k], 80L * seqs[k], k == 0);
			tx.send(sent);
			RtpPacket got = receive(rx);
			assertEquals(12 + PAYLOAD, got.getLength());
			assertArrayEquals(sent.getPayload(), got.getPayload());
			assertEquals(k == 0, got.hasMarker());
			assertEquals(1000 + seqs[k], got.getSequenceNumber());
			assertEquals(80L * seqs[k], got.getTimestamp());
		}
	}

	@Test
	public void tunnelPathSendsBehindHeaderAndReceiveMediaSkipsTunnelByte() throws Exception {
		Global_variable.iEncryptionOnOROff_server = 1;
		// gDuNetwork 0 with encryption on takes the tunnel path. The packet goes out through
		// UdpTransport's socket to the tunnel server at in's port, so the port 1 given to sender
		// below is not where it lands.
		Global_variable.gDuNetwork = 0;
		Global_variable.b_leg_IP_Port[0].Tunnel_Srv_IP = "127.0.0.1";
		Global_variable.b_leg_IP_Port[0].Tunnel_Srv_Port = in.getLocalPort();
		try (DatagramSocket sip = new DatagramSocket()) {
			UdpTransport.manoj_transport_for_media = new UdpTransport(sip);
			RtpPacket sent = packet(3, 240, false);
			sender(1).send(sent);
			DatagramPacket tunnelled = new DatagramPacket(new byte[512], 512);
			in.receive(tunnelled);
			// 24 bytes: "KK" first, then 2 more bytes before the 20-byte payload.
			assertEquals(2 + 2 + PAYLOAD, tunnelled.getLength());
			assertEquals("KK", new String(tunnelled.getData(), 0, 2, "UTF-8"));

			// the tunnel hands the compact packet on behind its one tunnel byte
			byte[] media = Arrays.copyOfRange(tunnelled.getData(), 1, tunnelled.getLength());
			out.send(new DatagramPacket(media, media.length, loopback, in.getLocalPort()));
			RtpPacket got = new RtpPacket(new byte[512], 0);
			new RtpSocket(in, loopback, out.getLocalPort()).receive_media(got);
			assertArrayEquals(sent.getPayload(), got.getPayload());
			assertEquals(1003, got.getSequenceNumber());
			assertEquals(240, got.getTimestamp());
		}
	}

	@Test
	public void sendMediaGoesThroughResizer() throws Exception {
		myrtp resizer = new myrtp();
		// Both resizer inits use 160. After send_media the packet arrives byte for byte, and the
		// resizer holds nothing, so rtpresizerget returns 0.
		resizer.init(160);
		resizer.rtpresizerinit(160);
		RtpPacket sent = packet(9, 720, false);
		sender(in.getLocalPort()).send_media(sent, resizer);
		RtpPacket got = receive(new RtpSocket(in));
		assertArrayEquals(Arrays.copyOf(sent.packet, sent.getLength()), Arrays.copyOf(got.packet, got.getLength()));
		assertTrue(resizer.rtpresizerget(new byte[200]) == 0);
	}
}
