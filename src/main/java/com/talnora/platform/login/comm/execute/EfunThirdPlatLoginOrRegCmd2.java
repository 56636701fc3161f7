package com.talnora.platform.login.comm.execute;

import java.util.Map;

import android.content.Context;

import com.talnora.core.task.command.abstracts.EfunCommand;

/**
 * Logs in with a device or third-party id ("thirdLogin"); the server creates the account on the
 * id's first login.
 */
public class EfunThirdPlatLoginOrRegCmd2 extends EfunCommand {
	private final String thirdPlateId;
	private final String advertisersName;
	private final String partnerName;
	private final String pageNames;
	private final String thirdPlate;
	private final String appIds;

	/**
	 * thirdPlate is "mac", "fb", "google", "twitter" or "vk"; appIds the Facebook business ids.
	 */
	public EfunThirdPlatLoginOrRegCmd2(Context context, String thirdPlateId,
			String advertisersName, String partnerName, String pageNames,
			String thirdPlate, String appIds) {
		this.thirdPlateId = thirdPlateId;
		this.advertisersName = advertisersName;
		this.partnerName = partnerName;
		this.pageNames = pageNames;
		this.thirdPlate = thirdPlate;
		this.appIds = appIds;
	}

	@Override
	protected String getPath() {
		return "thirdLogin";
	}

	@Override
	protected void putParams(Map<String, String> params) {
		params.put("thirdPlateId", thirdPlateId);
		params.put("thirdPlate", thirdPlate);
		params.put("advertisersName", advertisersName);
		params.put("partnerName", partnerName);
		params.put("pageNames", pageNames);
		params.put("appIds", appIds);
	}
}
