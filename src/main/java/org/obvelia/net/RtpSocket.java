/*
 * Converts between standard RTP packets and a compact tunnel format. Its 2-byte header carries a
 * 2-bit stream tag, the marker, a 4-bit sequence number and a 9-bit timestamp in units of 80, and
 * the header is XORed with the packet's last two bytes. When
 * Global_variable.iEncryptionOnOROff_server is 1, send and send_media compact outgoing packets and
 * route them to a randomly chosen tunnel server or to the remote address. In that mode receive and
 * receive_media rebuild a 12-byte RTP header, and both share one SSRC, sequence and timestamp
 * state. Otherwise packets pass through unchanged.
 */
package org.obvelia.net;

import bridge.Global_variable;
import bridge.Rendom;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.Charset;

import org.zoolu.net.IpAddress;
import org.zoolu.sip.provider.UdpTransport;

/** Class RtpSocket implements a basic RTP socket
  * for receiving and sending RTP packets.
  * <p/>
  * A RTP socket is composed of a ObveliaSocket.
  * RtpSocket adds on DatagramSocket methods to manage the RTP packets.
  */
public class RtpSocket {

    Charset charset = Charset.forName("UTF-8");
    /*** The src of the RTP stream */
    long i_SSRC;
    /*** The DatagramSocket */
    ObveliaSocket socket;
    /*** Remote address */
    InetAddress r_addr;
    /*** Remote port */
    int r_port;
    /*** The DatagramPacket */
    java.net.DatagramPacket datagram;
    /**
     * Sequence base and last rebuilt sequence number. The 4-bit wire sequence is added to the
     * base, which grows by 16 on each wrap; 0 means no packet has been seen for the current
     * stream.
     */
    int base_pkt_seq;
    int last_pkt_seq;
    /**
     * Timestamp base and last rebuilt timestamp, both in units of 80. The 9-bit wire value is
     * added to the base, which grows by 512 on each wrap.
     */
    long base_pkt_ts;
    long last_pkt_ts;
    /**
     * Send-side scratch: in_data holds the compact packet that my_com_rtpp edits, tmpStrpat holds
     * its last two bytes for the XOR, and Final_data holds the 2-byte tunnel prefix followed by
     * in_data.
     */
    byte[] tmpStrpat;
    byte[] in_data;
    byte[] Final_data;
    com_rtp_hdr my_com_rtpp;
    byte[] resized_packet_data;
    byte[] temp_packet;
    RtpPacket temp_Resizedrtpp;
    public myrtp g_resizer_obj;
    boolean running = false;

    /**
     * Scratch for receive_media: rec_data2 holds the datagram minus its first byte and is what
     * rec_my_com_rtpp reads, and temp_rtpp rebuilds the full packet in rec_temp_Packet.
     */
    byte[] rec_tmpStrpat;
    byte[] rec_temp_Packet;
    byte[] rec_data;
    byte[] rec_data2;
    com_rtp_hdr rec_my_com_rtpp;
    RtpPacket temp_rtpp;

    /**
     * Constructs a RtpSocket without a remote address.
     *
     * @param datagram_socket the datagram socket
     */
    public RtpSocket(ObveliaSocket datagram_socket) {
        socket = datagram_socket;
        r_addr = null;
        r_port = 0;
        // One DatagramPacket is reused by every send and receive, and setData swaps in the real
        // buffer before each use, so concurrent calls on one RtpSocket would share it.
        datagram = new DatagramPacket(new byte[1], 1);
    }

    /**
     * Constructs a RtpSocket.
     *
     * @param datagram_socket the datagram socket
     * @param remote_address  the remote address
     * @param remote_port     the remote port
     */
    public RtpSocket(ObveliaSocket datagram_socket, InetAddress remote_address, int remote_port) {
        socket = datagram_socket;
        r_addr = remote_address;
        r_port = remote_port;
        datagram = new DatagramPacket(new byte[1], 1);

        // The send and receive_media buffers are allocated only in this constructor, so send,
        // send_media and receive_media rely on it. Each packet from the resizer must fit in 200
        // bytes.
        resized_packet_data = new byte[200];
        temp_packet = new byte[1024];
        temp_Resizedrtpp = new RtpPacket(temp_packet, 0);

        tmpStrpat = new byte[2];
        in_data = new byte[1024];
        Final_data = new byte[1024];
        // Header accessors act directly on in_data; send later sets packet_len to the real payload
        // length plus 2.
        my_com_rtpp = new com_rtp_hdr(in_data, (Global_variable.ig729_pacsize_send+2));


        rec_tmpStrpat = new byte[2];
        rec_temp_Packet = new byte[Global_variable.ig729_pacsize_send+12];
        rec_data2 = new byte[(Global_variable.ig729_pacsize_send+2)];
        rec_my_com_rtpp = new com_rtp_hdr(rec_data2, (Global_variable.ig729_pacsize_send+2));
        temp_rtpp = new RtpPacket(rec_temp_Packet, Global_variable.ig729_pacsize_send+12);

    }

    /**
     * Gets the DatagramSocket
     *
     * @return the DatagramSocket
     */
    public ObveliaSocket getDatagramSocket() {
        return socket;
    }

    /**
     * Receives a RTP packet
     * <p>
     * This method blocks until a RTP packet is received (or a timeout expires).
     * </p>
     *
     * @param rtpp RTP packet
     */

    public void receive(RtpPacket rtpp) throws IOException {

        // The datagram is received straight into rtpp.packet, so data aliases the caller's buffer
        // and the XOR below changes it in place.
        datagram.setData(rtpp.packet);
        datagram.setLength(rtpp.packet.length);

        socket.receive(datagram);

        int data_len = datagram.getLength();
        byte[] data = datagram.getData();

        byte[] tmpStrpat;
        byte[] temp_Packet;

        // Decoding needs more than 2 bytes, and data_len + 10 must fit in rtpp.packet because the
        // 2-byte header becomes a 12-byte one. Anything else is treated as plain RTP.
        if (Global_variable.iEncryptionOnOROff_server == 1 && (data_len > 2)
                && (data_len + 10) <= rtpp.packet.length) {
            int hdr_len = 2;

            tmpStrpat = new byte[hdr_len];
            // A separate buffer is needed because the rebuilt header is 10 bytes longer, and
            // writing it in place would overwrite payload that has not been copied yet.
            temp_Packet = new byte[(data_len + 12) - hdr_len];

            // the 2-byte compact header is XORed with the last 2 bytes of the packet
            System.arraycopy(data, (data_len - hdr_len), tmpStrpat, 0, hdr_len);
            for (int i = 0; i < hdr_len; i++) {
                data[i] = (byte) (data[i] ^ tmpStrpat[i]);
            }

            com_rtp_hdr my_com_rtpp = new com_rtp_hdr(data, data_len);
            // The SSRC is the 2-bit tag plus 1000. A different tag starts a new stream, so the
            // sequence and timestamp state restarts.
            if (i_SSRC == 0) {
                i_SSRC = 1000;
            }
            if (i_SSRC != (my_com_rtpp.get_t() + 1000)) {
                i_SSRC = my_com_rtpp.get_t() + 1000;
                last_pkt_seq = base_pkt_seq = 0;
                base_pkt_ts = last_pkt_ts = 0;
            }

            int t_var_sq = my_com_rtpp.getSEQNo();
            long t_ts_rtp;
            int t_seq_num;
            if (last_pkt_seq == 0) {
                last_pkt_seq = base_pkt_seq = 1000;
            }
            // Example: base 1000, last 1015, wire sequence 0 gives 1000; 1005 < 1015 counts as a
            // wrap, so base becomes 1016 and the sequence becomes 1016.
            t_seq_num = base_pkt_seq + t_var_sq;
            if ((t_seq_num + 5) < last_pkt_seq) {
                base_pkt_seq += 16;
                t_seq_num += 16;
            }
            last_pkt_seq = t_seq_num;

            // The msb flag adds 256 to the 8-bit lsb. Example: base 0, last 500, lsb 10 without
            // msb gives 10; 490 < 500 is a wrap, so base becomes 512 and the value becomes 522.
            if (my_com_rtpp.has_msb()) {
                t_ts_rtp = base_pkt_ts + my_com_rtpp.get_lsb() + 256;
            } else {
                t_ts_rtp = base_pkt_ts + my_com_rtpp.get_lsb();
            }
            if ((t_ts_rtp + 480) < last_pkt_ts) {
                base_pkt_ts += 512;
                t_ts_rtp += 512;
            }
            last_pkt_ts = t_ts_rtp;

            RtpPacket temp_rtpp = new RtpPacket(temp_Packet, ((data_len + 12) - hdr_len));
            temp_rtpp.setVersion(2);
            temp_rtpp.setPadding(false);
            temp_rtpp.setExtension(false);
            temp_rtpp.setCscrCount(0);
            temp_rtpp.setMarker(my_com_rtpp.hasMarker());
            temp_rtpp.setPayloadType(18);
            temp_rtpp.setSequenceNumber(t_seq_num);
            // The wire timestamp counts units of 80, so 522 becomes RTP timestamp 41760.
            temp_rtpp.setTimestamp(last_pkt_ts * 80);
            temp_rtpp.setSscr(i_SSRC);
            // The payload follows the 2-byte compact header and is data_len - 2 bytes long.
            System.arraycopy(data, 2, temp_rtpp.packet, 12, (data_len - hdr_len));
            System.arraycopy(temp_rtpp.packet, 0, rtpp.packet, 0, ((data_len + 12) - hdr_len));
            // The first received packet connects the socket to its sender's address and port.
            if (!socket.isConnected())
                socket.connect(datagram.getAddress(), datagram.getPort());
            rtpp.packet_len = rtpp.getHeaderLength() + data_len - hdr_len;
        } else {
            if (!socket.isConnected())
                socket.connect(datagram.getAddress(), datagram.getPort());
            rtpp.packet_len = datagram.getLength();
        }
    }

    /**
     * Decodes like receive, but drops the first byte of each datagram and reuses the preallocated
     * rec_ buffers instead of allocating per packet.
     */
    public void receive_media(RtpPacket rtpp) throws IOException {
        datagram.setData(rtpp.packet);
        datagram.setLength(rtpp.packet.length);

        socket.receive(datagram);
        int data_len = datagram.getLength();
        rec_data = datagram.getData();

        // Both checks use the length after the leading byte is dropped: it must fit rec_data2, and
        // the rebuilt packet, 10 bytes longer, must fit rtpp.packet.
        if (Global_variable.iEncryptionOnOROff_server == 1 && (data_len > 2)
                && (data_len - 1) <= rec_data2.length && (data_len + 9) <= rtpp.packet.length) {
            int hdr_len = 2;
            // skip the leading tunnel byte
            data_len -= 1;
            System.arraycopy(rec_data, 1, rec_data2, 0, data_len);
            System.arraycopy(rec_data2, (data_len - hdr_len), rec_tmpStrpat, 0, hdr_len);
            for (int i = 0; i < hdr_len; i++) {
                rec_data2[i] = (byte) (rec_data2[i] ^ rec_tmpStrpat[i]);
            }

            if (i_SSRC == 0) {
                i_SSRC = 1000;
            }
            if (i_SSRC != (rec_my_com_rtpp.get_t() + 1000)) {
                i_SSRC = rec_my_com_rtpp.get_t() + 1000;
                last_pkt_seq = base_pkt_seq = 0;
                base_pkt_ts = last_pkt_ts = 0;
            }

            int t_var_sq = rec_my_com_rtpp.getSEQNo();
            long t_ts_rtp;
            int t_seq_num;
            if (last_pkt_seq == 0) {
                last_pkt_seq = base_pkt_seq = 1000;
            }
            t_seq_num = base_pkt_seq + t_var_sq;
            if ((t_seq_num + 5) < last_pkt_seq) {
                base_pkt_seq += 16;
                t_seq_num += 16;
            }
            last_pkt_seq = t_seq_num;

            if (rec_my_com_rtpp.has_msb()) {
                t_ts_rtp = base_pkt_ts + rec_my_com_rtpp.get_lsb() + 256;
            } else {
                t_ts_rtp = base_pkt_ts + rec_my_com_rtpp.get_lsb();
            }
            if ((t_ts_rtp + 480) < last_pkt_ts) {
                base_pkt_ts += 512;
                t_ts_rtp += 512;
            }
            last_pkt_ts = t_ts_rtp;

            // temp_rtpp is reused across calls, so every header field is reset each time.
            temp_rtpp.setVersion(2);
            temp_rtpp.setPadding(false);
            temp_rtpp.setExtension(false);
            temp_rtpp.setCscrCount(0);
            temp_rtpp.setMarker(rec_my_com_rtpp.hasMarker());
            temp_rtpp.setPayloadType(18);
            temp_rtpp.setSequenceNumber(t_seq_num);
            temp_rtpp.setTimestamp(last_pkt_ts * 80);
            temp_rtpp.setSscr(i_SSRC);

            System.arraycopy(rec_data2, 2, temp_rtpp.packet, 12, (data_len - hdr_len));
            System.arraycopy(temp_rtpp.packet, 0, rtpp.packet, 0, ((data_len + 12) - hdr_len));

            if (!socket.isConnected())
                socket.connect(datagram.getAddress(), datagram.getPort());
            rtpp.packet_len = rtpp.getHeaderLength() + data_len - hdr_len;

        } else {
            if (!socket.isConnected())
                socket.connect(datagram.getAddress(), datagram.getPort());
            rtpp.packet_len = datagram.getLength();
        }

    }

    /**
     * Resizes a RTP packet and sends the resulting packets
     *
     * @param rtpp RTP packet to sent
     * @param resizer_obj
     */
    public void send_media(RtpPacket rtpp, myrtp resizer_obj) throws IOException {

        // resize packet
        int org_pkt_len = rtpp.getLength();
        // The native resizer queues the whole packet and may return any number of repacked
        // packets. The loop drains it until rtpresizerget returns 0, and each packet goes through
        // send so it is compacted as well.
        rtpp.packet_len = org_pkt_len;
        resizer_obj.rtpresizerenqueue(rtpp.packet, rtpp.packet_len);

        while (true) {
            int resized_packet_len = resizer_obj.rtpresizerget(resized_packet_data);
            if (resized_packet_len == 0) {
                break;
            }

            System.arraycopy(resized_packet_data, 0, temp_Resizedrtpp.packet, 0, resized_packet_len);
            temp_Resizedrtpp.packet_len = resized_packet_len;
            send(temp_Resizedrtpp);

            if (resized_packet_len > 0) {
                continue;
            } else {
                break;
            }
        }
    }

    /**
     * Stops sending RTP packets
     */
    public void stopSend() {
        running = false;
    }

    public void send(RtpPacket rtpp) throws IOException {
        // Packets of 12 bytes or less, and all packets when encryption is off, go unchanged to
        // r_addr and r_port.
        if (Global_variable.iEncryptionOnOROff_server == 1 && rtpp.packet_len > 12) {
            int n = Rendom.my_randomnumber(0, (Global_variable.tunnel_server_count-1));
            // Only the first two bytes of this string's UTF-8 encoding are sent as the tunnel
            // prefix.
            String fixed_header = Global_variable.b_leg_IP_Port[n].rand_header
                    + Global_variable.b_leg_IP_Port[n].rand_header;
            int hdr_len = 2;

            System.arraycopy(rtpp.packet,rtpp.getHeaderLength(),in_data,hdr_len, rtpp.getPayloadLength());

            my_com_rtpp.set_t(3);
            my_com_rtpp.setMarker(rtpp.hasMarker());

            // Only the low 4 bits of the sequence are sent; for example, 1234 becomes 2.
            long seq = (rtpp.getSequenceNumber() & 0x0F);
            my_com_rtpp.setSEQNo((int) seq);
            // Example: timestamp 24000 / 80 = 300, which is above 255, so msb is set and lsb is
            // 44.
            long ts = ((rtpp.getTimestamp()/ 80) & 0x01FF);

            if(ts > 255)
            {
                my_com_rtpp.set_msb(true);
                my_com_rtpp.set_lsb( (int) (ts-256));
            }
            else
            {
                my_com_rtpp.set_msb(false);
                my_com_rtpp.set_lsb((int) ts);
            }

            my_com_rtpp.setPayload(rtpp.getPayload(), rtpp.getPayloadLength());
            my_com_rtpp.packet_len = (rtpp.getPayloadLength()+hdr_len);

            // XORing the first two bytes with the last two lets the receiver undo it with the same
            // operation.
            System.arraycopy(my_com_rtpp.packet,  (my_com_rtpp.packet_len - hdr_len), tmpStrpat,0, hdr_len);

            for (int i = 0; i < hdr_len; i++) {
                my_com_rtpp.packet[i] = (byte) (my_com_rtpp.packet[i] ^ tmpStrpat[i]);
            }
            System.arraycopy(fixed_header.getBytes("UTF-8"),0,Final_data,0, 2);
            System.arraycopy(in_data,0,Final_data,2,my_com_rtpp.packet_len);

            // When gDuNetwork is 0, the prefixed packet goes through the shared UDP transport to
            // tunnel server n. Otherwise in_data is sent without the prefix through this socket.
            if(Global_variable.gDuNetwork == 0)
            {
                UdpTransport.manoj_transport_for_media.Manoj_send_media_packet(Final_data, (my_com_rtpp.packet_len + hdr_len),
                        IpAddress.getByName(Global_variable.b_leg_IP_Port[n].Tunnel_Srv_IP), Global_variable.b_leg_IP_Port[n].Tunnel_Srv_Port);
            }
            else
            {
                datagram.setData(in_data);
                datagram.setLength(my_com_rtpp.packet_len);
                datagram.setAddress(r_addr);
                datagram.setPort(r_port);

                socket.send(datagram);
            }
        } else {

            datagram.setData(rtpp.packet);
            datagram.setLength(rtpp.packet_len);
            datagram.setAddress(r_addr);
            datagram.setPort(r_port);

            socket.send(datagram);
        }
    }

    public void close() {
    }

    public void close_sender() {
    }
}
