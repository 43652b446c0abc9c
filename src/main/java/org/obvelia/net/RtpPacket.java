package org.obvelia.net;

/**
 * An RTP packet over a byte buffer: the RFC 3550 fixed header (12 bytes plus 4 for each CSRC),
 * then the payload.
 */
public class RtpPacket {

	/** The buffer that holds the packet. */
	byte[] packet;
	/** The length of the packet in the buffer. */
	int packet_len;

	public RtpPacket(byte[] buffer, int packet_length) {
		packet = buffer;
		packet_len = packet_length;
		// The length is at least the 12-byte fixed header, even when packet_length is shorter.
		if (packet_len < 12) packet_len = 12;
	}

	public int getLength() {
		return packet_len;
	}

	public int getHeaderLength() {
		return 12 + 4 * getCscrCount();
	}

	public int getPayloadLength() {
		// Example: a 172-byte packet with no CSRCs has 160 payload bytes.
		return packet_len - getHeaderLength();
	}

	public byte[] getPayload() {
		byte[] payload = new byte[getPayloadLength()];
		System.arraycopy(packet, getHeaderLength(), payload, 0, payload.length);
		return payload;
	}

	public void setVersion(int v) {
		// The version goes in the top two bits, so v = 2 sets 10xxxxxx.
		packet[0] = (byte) ((packet[0] & 0x3F) | ((v & 0x03) << 6));
	}

	public void setPadding(boolean p) {
		packet[0] = setBit(p, packet[0], 5);
	}

	public void setExtension(boolean x) {
		packet[0] = setBit(x, packet[0], 4);
	}

	public int getCscrCount() {
		// The CSRC count is the low four bits, 0 to 15.
		return packet[0] & 0x0F;
	}

	public void setCscrCount(int cc) {
		packet[0] = (byte) ((packet[0] & 0xF0) | (cc & 0x0F));
	}

	public boolean hasMarker() {
		return (packet[1] & 0x80) != 0;
	}

	public void setMarker(boolean m) {
		packet[1] = setBit(m, packet[1], 7);
	}

	public void setPayloadType(int pt) {
		// Keeps the marker bit. The payload type is seven bits, 0 to 127.
		packet[1] = (byte) ((packet[1] & 0x80) | (pt & 0x7F));
	}

	public int getSequenceNumber() {
		// Bytes 2 and 3, read as 0 to 65535.
		return (int) getLong(2, 4);
	}

	public void setSequenceNumber(int sn) {
		setLong(sn, 2, 4);
	}

	public long getTimestamp() {
		return getLong(4, 8);
	}

	public void setTimestamp(long timestamp) {
		setLong(timestamp, 4, 8);
	}

	public void setSscr(long ssrc) {
		setLong(ssrc, 8, 12);
	}

	private static byte setBit(boolean bit, byte b, int shift) {
		return bit ? (byte) (b | (1 << shift)) : (byte) (b & ~(1 << shift));
	}

	/** Reads bytes begin (inclusive) to end (exclusive) as an unsigned number, MSB first. */
	private long getLong(int begin, int end) {
		long n = 0;
		for (int i = begin; i < end; i++) {
			// & 0xFF undoes the sign extension Java applies to a byte.
			n = (n << 8) | (packet[i] & 0xFF);
		}
		return n;
	}

	/** Writes n into bytes begin (inclusive) to end (exclusive), MSB first. */
	private void setLong(long n, int begin, int end) {
		for (int i = end - 1; i >= begin; i--) {
			// Only the low byte is kept, so bits beyond the field's width are dropped.
			packet[i] = (byte) n;
			n >>= 8;
		}
	}
}
