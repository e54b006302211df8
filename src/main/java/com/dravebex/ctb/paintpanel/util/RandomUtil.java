package com.dravebex.ctb.paintpanel.util;

import java.util.Random;

/**
 * Random helpers; each call creates its own Random.
 */
public class RandomUtil {
	/**
	 * generate the random number
	 * 
	 * @param min
	 *            the minimum
	 * @param max
	 *            the maximum
	 * @return the random number
	 */
	public static int randomMinMax(int min, int max) {
		Random random = new Random();
		// For (1, 4): nextInt(4) gives 0 to 3, and +1 gives 1 to 4.
		return random.nextInt(max - min + 1) + min;
	}

	/**
	 * random function
	 * 
	 * @return the numbers 1..length in shuffled order
	 */
	public static int[] randomIntArray(int length) {
		int[] send = new int[length];
		for (int i = 0; i < length; i++) {
			send[i] = i + 1; // init the array
		}
		Random r = new Random();
		// Only swaps happen, so the result is always a permutation of 1..length. Length 0 gives an
		// empty array.
		for (int i = 0; i < send.length; i++) {
			int temp1 = Math.abs(r.nextInt() % send.length);
			int temp2 = Math.abs(r.nextInt() % send.length);
			if (temp1 != temp2) {
				int temp3 = send[temp1];
				send[temp1] = send[temp2];
				send[temp2] = temp3;
			}
		}
		return send;
	}
}
