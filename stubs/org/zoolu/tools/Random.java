/*
 * Stand-in for the MjSip library's org.zoolu.tools.Random, which no registry serves: only the
 * members that this project calls, handing on to java.util.Random.
 */
package org.zoolu.tools;

public class Random {

	private static final java.util.Random rand = new java.util.Random();

	/** A whole number from 0 to n-1. */
	public static int nextInt(int n) {
		return rand.nextInt(n);
	}

	/** A string of len hex digits. */
	public static String nextHexString(int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(Character.forDigit(rand.nextInt(16), 16));
		}
		return sb.toString();
	}
}
