/*
 * Builds the request body for an account registration on top of EfunCommand: getPath names the
 * endpoint "register" and putParams copies the five values the constructor stored into the
 * caller's map under matching keys.
 */
package com.talnora.platform.login.comm.execute;

import java.util.Map;

import android.content.Context;

import com.talnora.core.task.command.abstracts.EfunCommand;

/**
 * Creates an account with name, password and an optional email ("register"); a success answers
 * like a login.
 */
public class EfunUserRegisterCmd extends EfunCommand {
	private final String userName;
	private final String password;
	private final String email;
	private final String advertisersName;
	private final String partnerName;

	public EfunUserRegisterCmd(Context context, String userName, String password,
			String email, String advertisersName, String partnerName) {
		this.userName = userName;
		this.password = password;
		this.email = email;
		this.advertisersName = advertisersName;
		this.partnerName = partnerName;
	}

	@Override
	protected String getPath() {
		return "register";
	}

	@Override
	protected void putParams(Map<String, String> params) {
		// Each value goes in exactly as the caller passed it, with no trimming or checks; an email
		// the player left out reaches the map as whatever the caller supplied for it.
		params.put("userName", userName);
		params.put("password", password);
		params.put("email", email);
		params.put("advertisersName", advertisersName);
		params.put("partnerName", partnerName);
	}
}
