/*
 * Defines the bind command. It only stores its six values, and when run it names the path "bind"
 * and puts them into the request parameters. The URLs, language and callback are set by the
 * caller, as AccountManagerFragment does.
 */
package com.talnora.platform.login.comm.execute;

import java.util.Map;

import android.content.Context;

import com.talnora.core.task.command.abstracts.EfunCommand;

/**
 * Binds a device or third-party account to an account name and password ("bind"), so it can later
 * log in with them.
 */
public class EfunUserBindCmd extends EfunCommand {
	private final String thirdPlateId;
	private final String thirdPlate;
	private final String userName;
	private final String password;
	private final String advertisersName;
	private final String partnerName;

	/**
	 * The context argument is not stored. thirdPlate is "mac" for the guest account, and otherwise
	 * the stored login type.
	 */
	public EfunUserBindCmd(Context context, String thirdPlateId, String thirdPlate,
			String userName, String password, String advertisersName, String partnerName) {
		this.thirdPlateId = thirdPlateId;
		this.thirdPlate = thirdPlate;
		this.userName = userName;
		this.password = password;
		this.advertisersName = advertisersName;
		this.partnerName = partnerName;
	}

	@Override
	protected String getPath() {
		return "bind";
	}

	@Override
	protected void putParams(Map<String, String> params) {
		params.put("thirdPlateId", thirdPlateId);
		params.put("thirdPlate", thirdPlate);
		params.put("userName", userName);
		params.put("password", password);
		params.put("advertisersName", advertisersName);
		params.put("partnerName", partnerName);
	}
}
