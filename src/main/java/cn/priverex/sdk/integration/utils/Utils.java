/*
 * Small static helpers for re-decoding a string in another charset, joining strings and picking
 * random numbers.
 */
package cn.priverex.sdk.integration.utils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ThreadLocalRandom;

public class Utils {
	/**
	 * 将字符串的 UTF-8 字节按 charset 重新解码
	 * @param s 字符串，null 返回 null
	 * @param charset 目标字符集，JVM 不支持时原样返回 s
	 * @return
	 */
	public static String convertFromUtf8(String s, String charset) {
		if (s == null) {
			return null;
		}
		try {
			return new String(s.getBytes("UTF-8"), charset);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String join(String[] items, String separator) {
		return String.join(separator, items);
	}

	/**
	 * @return min 到 max 之间的随机整数，包括 min 和 max
	 */
	public static int rand(int min, int max) {
		// nextInt excludes its bound, hence max + 1: rand(1, 3) calls nextInt(1, 4) and yields 1,
		// 2 or 3, while a min above max throws IllegalArgumentException.
		return ThreadLocalRandom.current().nextInt(min, max + 1);
	}
}
