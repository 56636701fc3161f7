package com.talnora.os.util;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.platform.login.comm.bean.LoginParameters;

/**
 * Reads the account server's answers and keeps the last logged-in user name (encrypted).
 */
public class EfunHelper {

	private static final String USERNAME_KEY = "EFUN_LOGIN_USER_NAME";

	/**
	 * The answer's "code", "message", "userid", "sign" and "timestamp"; null when the text is empty
	 * or not a JSON object.
	 */
	public static LoginParameters StrToLoginParameters(String response) {
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			LoginParameters params = new LoginParameters();
			params.setCode(json.optString("code", null));
			params.setMessage(json.optString("message", null));
			params.setUserId(json.optLong("userid"));
			params.setSign(json.optString("sign", null));
			params.setTimestamp(json.optLong("timestamp"));
			return params;
		} catch (JSONException e) {
			return null;
		}
	}

	public static void saveUserName(Context context, String userName) {
		EfunDatabase.saveSimpleInfo(context, "Efun.db", USERNAME_KEY, EfunCipher.encryptEfunData(userName));
	}

	/**
	 * The saved user name, or defaultName when none is saved.
	 */
	public static String getUserName(Context context, String defaultName) {
		String saved = EfunDatabase.getSimpleString(context, "Efun.db", USERNAME_KEY);
		return saved == null ? defaultName : EfunCipher.decryptEfunData(saved);
	}
}
