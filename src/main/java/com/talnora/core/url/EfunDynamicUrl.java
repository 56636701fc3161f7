package com.talnora.core.url;

import android.content.Context;

import com.talnora.core.beans.UrlBean;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;

/**
 * Server addresses: the built-in ones from string resources, and dynamic ones stored in "Efun.db".
 */
public class EfunDynamicUrl {

	/**
	 * From the string resources efunDynamicPreUrl and efunDynamicSpaUrl.
	 */
	public static UrlBean getUrlBean(Context context) {
		return new UrlBean(EfunResourceUtil.findStringByName(context, "efunDynamicPreUrl"),
				EfunResourceUtil.findStringByName(context, "efunDynamicSpaUrl"));
	}

	/**
	 * The address stored under key, or null if none is set.
	 */
	public static String getDynamicUrl(Context context, String key) {
		return EfunDatabase.getSimpleString(context, "Efun.db", key);
	}
}
