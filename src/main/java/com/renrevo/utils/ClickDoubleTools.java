/*
 * Debounces clicks through one static timestamp shared by both checks. A click accepted by either
 * method starts the window for the other.
 */
package com.renrevo.utils;

public class ClickDoubleTools {
	private static long lastClickTime;
	private static final long INTERVAL_TIME = 500;

	/**
	 * 设置双击间隔
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick(long interval_time) {
		long time = System.currentTimeMillis();
		// The interval is raised to at least 500 ms, so a requested 200 becomes 500.
		interval_time = interval_time < INTERVAL_TIME ? INTERVAL_TIME : interval_time;
		if (time - lastClickTime < interval_time) {
			return true;
		}
		// Only accepted clicks move the timestamp. With clicks at 1000, 1300 and 1600 ms, the
		// second is rejected and the third is accepted, since 600 ms have passed since the last
		// accepted click.
		lastClickTime = time;
		return false;
	}

	/**
	 * 设置默认双击间隔
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < INTERVAL_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
