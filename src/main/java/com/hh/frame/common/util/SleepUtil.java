/*
 * Blocks the calling thread for the given time; if interrupted early, it restores the interrupt
 * flag instead of throwing.
 */
package com.hh.frame.common.util;

public class SleepUtil {

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void sleep100() {
		sleep(100);
	}

	public static void sleep1000() {
		sleep(1000);
	}
}
