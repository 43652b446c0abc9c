/*
 * Tests static helpers in Global_variable and Utils: the tunnel probe strings built from shared
 * static call fields, hex decoding, and random ID generation. Probe strings are compared after
 * unmask, so the expected values read as plain text. The probe builder takes only a leg code and a
 * second int, so the test sets every static field first and then changes the B-leg media fields to
 * show the output follows them.
 */
package bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GlobalVariableTest {

	/** Undoes the XOR with 112 that the probe string applies (a 'p' is left as it is). */
	private static String unmask(String probe) {
		StringBuilder sb = new StringBuilder();
		for (char c : probe.toCharArray())
			sb.append(c == 'p' ? c : (char) (c ^ 112));
		return sb.toString();
	}

	@Test
	public void tunnelProbeStringsForEachLeg() {
		Global_variable.a_leg_identifier = "A1";
		Global_variable.b_leg_identifier = "B2";
		Global_variable.str_Session_id = "S9";
		Global_variable.str_FromTag_id = "F3";
		Global_variable.str_ToTag_id = "T4";
		Global_variable.sEncryptionServerIP = "10.1.1.1";
		Global_variable.sEncryptionServerPort = "4000";
		// With empty B-leg media fields, leg 2 falls back to the default address and port 5060
		// seen in the first leg-2 assertion.
		Global_variable.b_leg_mediaIP = "";
		Global_variable.b_leg_mediaPort = "";

		assertEquals("A1  S9 10.1.1.1 4000 F3;1 0", unmask(Global_variable.create_tunnel_probe_string(1, 0)));
		assertEquals("B2  S9 0.0.0.0 5060 F3;1 T4;1", unmask(Global_variable.create_tunnel_probe_string(2, 0)));
		// Leg code 9 yields only the A-leg id, session and from-tag, with no server address or
		// to-tag.
		assertEquals("A1  S9 F3;1", unmask(Global_variable.create_tunnel_probe_string(9, 0)));
		Global_variable.b_leg_mediaIP = "1.2.3.4";
		Global_variable.b_leg_mediaPort = "7078";
		assertEquals("B2  S9 1.2.3.4 7078 F3;1 T4;1", unmask(Global_variable.create_tunnel_probe_string(2, 0)));
		// Code 5 carries only the B-leg media address and port.
		assertEquals("1.2.3.4 7078", unmask(Global_variable.create_tunnel_probe_string(5, 0)));
	}

	@Test
	public void hexStringToByteArrayReadsPairs() {
		// Every two hex digits form one byte, in either case: 0a gives 10, FF gives -1 as a signed
		// byte, 10 gives 16.
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff, 0x10 }, Global_variable.hexStringToByteArray("0aFF10"));
	}

	@Test
	public void randomIdIsTenLettersAndDigits() {
		String id = Utils.generateRandomID();
		assertTrue(id, id.matches("[0-9A-Za-z]{10}"));
	}
}
