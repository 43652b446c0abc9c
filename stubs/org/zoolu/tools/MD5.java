/*
 * Stand-in for the MjSip library's org.zoolu.tools.MD5, which no registry serves: only the
 * member that this project calls, handing on to java.security.MessageDigest.
 */
package org.zoolu.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** The 16 bytes of the MD5 digest of the string's UTF-8 bytes. */
	public static byte[] digest(String str) {
		try {
			return MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
