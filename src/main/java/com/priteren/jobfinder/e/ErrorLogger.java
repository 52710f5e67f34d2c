/*
 * Static helpers over android.util.Log: messages go out at debug level, and exceptions at warning
 * level (log) or error level (logException, logError) with their stack trace attached.
 */
package com.priteren.jobfinder.e;

import android.util.Log;

/**
 * Writes the app's messages and caught exceptions to Android's log under one tag.
 */
public class ErrorLogger {
	static String tag = "JobFinder";

	public static void log(String tag, String message) {
		// String.valueOf turns a null message into the text null.
		Log.d(tag, String.valueOf(message));
	}

	public static void log(String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void log(Exception e) {
		Log.w(tag, String.valueOf(e), e);
	}

	public static void logException(Exception e) {
		Log.e(tag, String.valueOf(e), e);
	}

	public static void logError(Exception e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
