package com.talnora.os.control;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

/**
 * What the login pages ask of the program: each page sends a Request, and the result of a login
 * goes to the listener that EfunSDK.efunLogin handed in.
 */
public abstract class SdkManager {

	private static OnEfunLoginListener efunLoginListener;

	public abstract void sdkRequest(Context ctx, Request reqParams);

	public abstract void repeatSdkRequest(Context ctx, Request reqParams);

	public abstract String sdkClauseContent(Context mContext);

	public static void setEfunLoginListener(OnEfunLoginListener listener) {
		efunLoginListener = listener;
	}

	public OnEfunLoginListener getEfunLoginListener() {
		return efunLoginListener;
	}

	/**
	 * Records the code that ended the last request; null for a cancel.
	 */
	public void sdkNotifyChange(String code) {
		EfunLogUtil.logI("sdkNotifyChange: " + code);
	}

	/**
	 * A page's request: its type and the values it carries, in the order the type expects.
	 */
	public static class Request {
		private int requestType;
		private String[] contentValues;

		public int getRequestType() {
			return requestType;
		}

		public void setRequestType(int requestType) {
			this.requestType = requestType;
		}

		public String[] getContentValues() {
			return contentValues;
		}

		public void setContentValues(String[] contentValues) {
			this.contentValues = contentValues;
		}
	}
}
