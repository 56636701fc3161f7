/*
 * Defines the account login command. It keeps the account, password, advertiser name and partner
 * name, and puts them into the parameters of the "login" path when run. The caller sets the URLs
 * and the callback.
 */
package com.talnora.platform.login.comm.execute;

import java.util.Map;

import android.content.Context;

import com.talnora.core.task.command.abstracts.EfunCommand;

/**
 * Logs in with account name and password ("login").
 */
public class EfunUserLoginCmd extends EfunCommand {
	private final String userName;
	private final String password;
	private final String advertisersName;
	private final String partnerName;

	/**
	 * context is accepted but not stored; the password is passed on exactly as given, with no
	 * trimming here.
	 */
	public EfunUserLoginCmd(Context context, String userName, String password,
			String advertisersName, String partnerName) {
		this.userName = userName;
		this.password = password;
		this.advertisersName = advertisersName;
		this.partnerName = partnerName;
	}

	@Override
	protected String getPath() {
		return "login";
	}

	@Override
	protected void putParams(Map<String, String> params) {
		params.put("userName", userName);
		params.put("password", password);
		params.put("advertisersName", advertisersName);
		params.put("partnerName", partnerName);
	}
}
