package com.talnora.core.tools;

import android.util.Log;

/**
 * Logs under one tag for the SDK's libraries.
 */
public class EfunLogUtil {

	private static final String TAG = "efun";

	public static void logI(String msg) {
		Log.i(TAG, msg);
	}

	public static void logD(String msg) {
		Log.d(TAG, msg);
	}

	public static void logE(String msg) {
		Log.e(TAG, msg);
	}
}
