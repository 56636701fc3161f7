package com.talnora.core.tools;

import android.content.Context;

/**
 * Looks up the app's own resources by name, so library code needs no R class.
 */
public class EfunResourceUtil {

	public static int findStringIdByName(Context context, String name) {
		return findIdByName(context, "string", name);
	}

	/**
	 * Null when no string of that name exists.
	 */
	public static String findStringByName(Context context, String name) {
		int id = findStringIdByName(context, name);
		return id == 0 ? null : context.getString(id);
	}

	public static int findDrawableIdByName(Context context, String name) {
		return findIdByName(context, "drawable", name);
	}

	private static int findIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
