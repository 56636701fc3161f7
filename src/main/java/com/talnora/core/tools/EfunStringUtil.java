package com.talnora.core.tools;

/**
 * String helpers.
 */
public class EfunStringUtil {

	/**
	 * The url with a trailing "/", so paths can be appended.
	 */
	public static String checkUrl(String url) {
		return url.endsWith("/") ? url : url + "/";
	}
}
