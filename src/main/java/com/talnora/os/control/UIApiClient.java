package com.talnora.os.control;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.beans.UrlBean;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;

/**
 * Questions the pages put to the account server outside a login.
 */
public class UIApiClient {

	/** Guest logins a device may make before it is asked to bind its account. */
	private static final int FREE_LOGINS = 10;

	/**
	 * Asks the server about this device's guest account. Bound, fewer than 10 logins, or no usable
	 * answer (the guest login then reports the failure): onContinue(). Otherwise goBind(logins).
	 * Answers on the main thread.
	 */
	public static void bindResult(Context context, final String partnerName, final OnHasBindListener listener) {
		final String mac = EfunLocalUtil.getLocalMacAddress(context);
		EfunCommand query = new EfunCommand() {
			@Override
			protected String getPath() {
				return "device";
			}

			@Override
			protected void putParams(Map<String, String> params) {
				params.put("mac", mac);
				params.put("partnerName", partnerName);
			}
		};
		String language = Controls.instance().getAssignLanguage().toLowerCase();
		query.setCommandMsg(EfunResourceUtil.findStringByName(context,
				TextUtils.isEmpty(language) ? "progress_msg" : language + "_progress_msg"));
		UrlBean urls = EfunDynamicUrl.getUrlBean(context);
		query.setPreferredUrl(urls.getEfunLoginPreferredUrl());
		query.setSparedUrl(urls.getEfunLoginSpareUrl());
		query.setLanguage(Controls.instance().getAssignLanguage());
		query.setGameCode(EfunResConfiguration.getGameCode(context));
		query.setGameShortName(EfunResConfiguration.getGameCode(context));
		query.setAppPlatform(EfunResConfiguration.getAppPlatform(context));
		query.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				int logins = 0;
				boolean bound = false;
				if (command.getResponse() != null) {
					try {
						JSONObject json = new JSONObject(command.getResponse());
						bound = json.getBoolean("bound");
						logins = json.getInt("count");
					} catch (JSONException e) {
						// no usable answer: let the guest login go ahead
					}
				}
				if (bound || logins < FREE_LOGINS) {
					listener.onContinue();
				} else {
					listener.goBind(logins);
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute(context, query);
	}

	public interface OnHasBindListener {
		void onContinue();

		void goBind(int bindAmount);
	}
}
