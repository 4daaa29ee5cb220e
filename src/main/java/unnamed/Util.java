package unnamed;

import java.util.Random;

public final class Util {
	private static final Random random = new Random();

	/** From min to max, both included. */
	public static int random(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	/** A copy of b when b lies within catching distance (30 px) of a, else null. */
	public static int[] hitPoint(int[] a, int[] b) {
		int dx = a[0] - b[0], dy = a[1] - b[1];
		return dx * dx + dy * dy <= 30 * 30 ? new int[] {b[0], b[1]} : null;
	}

	/** a within 30 px across and 24 px up or down of b: near enough for the goal. */
	public static boolean inRange(int[] a, int[] b) {
		return Math.abs(a[0] - b[0]) <= 30 && Math.abs(a[1] - b[1]) <= 24;
	}
}
