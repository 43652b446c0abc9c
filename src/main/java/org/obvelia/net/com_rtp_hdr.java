package org.obvelia.net;

/**
 * Two-byte compact RTP header. Byte 0: bits 7-6 t, bit 5 marker, bits 4-1 sequence, bit 0
 * timestamp msb. Byte 1: low 8 timestamp bits.
 */
public class com_rtp_hdr {

	byte[] packet;
	int packet_len;
	
	/**
	 * @return Returns the packet.
	 */
	public byte[] getPacket() {
		return packet;
	}

	/**
	  * Returns the packet length
	  */
	public int getLength() {
		return packet_len;
	}
	
public com_rtp_hdr(byte[] buffer,int packet_length) {
		
		packet = buffer;
		packet_len = packet_length;
		// Clamping to 2 means the header always spans two bytes and the packet_len < 2 guards only
		// act if packet_len is later lowered.
		if (packet_len<2) packet_len=2;
	}

public int getHeaderLength(){
	return ((packet_len<2)? packet_len : 2);
}

public void setPayload(byte[] payload, int len) {

	if (packet_len<2) return;
	int header_len = getHeaderLength();

	// No bounds check; len must fit in the buffer after the 2-byte header.
	for (int i=0; i<len; i++) packet[header_len+i]=payload[i];
	packet_len=header_len+len;
}

/** Returns the RTP "t".*/
public int get_t() {
	return (packet_len<2)? 0 : (getInt(packet[0]) >> 6) & 0x0003;
}

/** Sets the RTP "t" field.
 * @param v new v value	*/
public void set_t(int v) {
	if (packet_len<2) return;
	packet[0] = (byte)((packet[0] & 0x3F)|((v & 0x0003) << 6));
}

/** Returns the RTP packet payload.
 * @return the payload */
public byte[] getPayload() {
	
	int header_len = getHeaderLength();
	int len=packet_len-header_len;
	byte[] payload=new byte[len];
	for (int i=0; i<len; i++) payload[i]=packet[header_len+i];
	return payload;
}

/** Returns the MARKER bit.
	* @return true or false for MARKER bit	*/
public boolean hasMarker() {
	return (packet_len<2)? false : getBit(packet[0],5);
}

/** Sets the marker.
	* @param m new value	*/
public void setMarker(boolean m) {
	if (packet_len<2) return;
	packet[0] = setBit(m,packet[0],5);
}

/** Returns the 4 bit sequence number.
	* @return the sequence number	*/
public int getSEQNo() {
	// Returns -1 on a too-short packet, outside the 0 to 15 range.
	return (packet_len<2)? -1 : ((getInt(packet[0]) & 0x001E) >> 1 );
}

/** Sets the 4 bit sequence number.
	* @param pt new sequence number	*/
public void setSEQNo(int pt) {
	if (packet_len<2) return;
	packet[0] = (byte)((packet[0] & 0xE1)| ((pt << 1) & 0x001E));
}

/** Returns the most significant timestamp bit.
	* @return true if the bit is set	*/
public boolean has_msb() {
	return (packet_len<2)? false : (((byte)(packet[0] & 0x01)==(byte)0x01)? true: false);
}

/** Sets the most significant timestamp bit.
	* @param m new value	*/
public void set_msb(boolean m) {
	if (packet_len<2) return;
	packet[0] = setBit(m,packet[0],0);
}

/** Gets the low 8 bits of the timestamp.
	* @return the low timestamp byte	*/
public long get_lsb(){
	// Reads only byte 1, so the result is 0 to 255.
	return (packet_len<2)? 0 : getLong(packet,1,2);
}
/** Sets the low 8 bits of the timestamp.
	* @param timestamp new timestamp value	*/
public void set_lsb(long timestamp) {
	if (packet_len<2) return;
	packet[1]=(byte) timestamp;
}
	/**
	 * Gets the bit at shift.
	 */
	private static boolean getBit(byte b, int shift){
		return (((b>>shift) & 0x01)==0x01)? true:false;
	}

	/**
	 * Sets the bit at shift.
	 */
	private static byte setBit(boolean bit, byte b, int shift){
		// Clearing sets the bit, then XORs it off.
		return (bit)? (byte)(b|(0x01<<shift)) : (byte)((b|(0x01<<shift))^(0x01<<shift));
	}

	/**
	 * Gets unsigned byte.
	 */
	private static int getInt(byte b){
			// Unsigned value of a byte, e.g. -1 gives 255.
			return (b + 0x100) % 0x100;
	}
	/**
	* Gets a part or all of byte array and interpret it as a long value.
    * begin (inclusive) and end (exclusive) specify the portion of the byte[]
    * to use.  MSB is first.
	*/

	 private static long getLong(byte[] a, int begin, int end) {
		 long n=0;
		 for(int i=begin; i<end;i++){
		   n<<=8;
		   n+=a[i]&0xFF;
		 }
		 return n;
	 }

}
