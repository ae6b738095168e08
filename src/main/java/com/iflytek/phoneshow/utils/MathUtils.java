/*
 * Returns a random integer with both bounds inclusive, so random(3, 5) yields 3, 4 or 5. When max
 * is not above min, min is returned.
 */
package com.iflytek.phoneshow.utils;

import java.util.Random;

public class MathUtils {

	private static final Random RANDOM = new Random();

	/**
	 * 返回 [min, max] 区间内的随机整数
	 */
	public static int random(int min, int max) {
		if (max <= min) {
			return min;
		}
		return min + RANDOM.nextInt(max - min + 1);
	}
}
