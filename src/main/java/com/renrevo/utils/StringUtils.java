package com.renrevo.utils;

public class StringUtils {
	/**
	 * 方法说明：格式化浮点数到指定精度。如果精度位全 0，则去除 0 和小数点。
	 * 
	 * @param num
	 *            待处理数。
	 * @param precision
	 *            精度。
	 * @return 处理后的字符串。
	 */
	public static String floatFormat(float num, int precision) {
		if (precision <= 0) {
			throw new IllegalArgumentException("精度必须大于0");
		}

		// E.g. 2.0f at precision 2 gives 200 and strips to "2", while 2.5f returns "2.5".
		int num2 = (int) Math.round((num * Math.pow(10, precision)));
		for (int i = 0; i < precision; i++) {
			if (num2 % 10 != 0) {
				return num2 / Math.pow(10, precision - i) + "";
			} else {
				num2 /= 10;
			}
		}
		return num2 + "";
	}
}
