package bridge;

import java.util.Random;

public class Rendom {

	private static final Random random = new Random();

	/** A random whole number from min to max, both included. */
	public static int my_randomnumber(int min, int max) {
		// Example: min 3, max 5 calls nextInt(3), giving 3, 4 or 5.
		return min + random.nextInt(max - min + 1);
	}
}
