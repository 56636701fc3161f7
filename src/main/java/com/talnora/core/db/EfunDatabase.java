package com.talnora.core.db;

import android.content.Context;

/**
 * A named key/value store: each dbName is a SharedPreferences file of the app.
 */
public class EfunDatabase {

	/**
	 * Null when nothing is stored under key.
	 */
	public static String getSimpleString(Context context, String dbName, String key) {
		return context.getSharedPreferences(dbName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void saveSimpleInfo(Context context, String dbName, String key, String value) {
		context.getSharedPreferences(dbName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
