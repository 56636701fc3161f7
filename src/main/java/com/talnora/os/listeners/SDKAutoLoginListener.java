/*
 * Turns login requests from the SDK screens into asynchronous network commands and acts on their
 * results. initField must run first: it loads the game code, platform, advertiser and partner
 * names, the display language from Controls, and the preferred and spare login URLs. sdkRequest
 * then picks a path by request type: account login or registration goes through efunLogin, and
 * device, Facebook, Google, Twitter and VK logins go through efunThirdPlatformLoginOrReg. Both
 * helpers give the command the same URLs, language and progress text and parse the reply into
 * LoginParameters. On success they store login data, clear the logout flag and notify the login
 * listener. Otherwise they show a message and reopen PageContainer.
 */
package com.talnora.os.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnora.core.beans.UrlBean;
import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.os.control.Controls;
import com.talnora.os.control.EfunAutoIsLogin;
import com.talnora.os.control.SdkManager;
import com.talnora.os.login.entrance.EfunLoginPlatform;
import com.talnora.os.ui.PageContainer;
import com.talnora.os.util.EfunHelper;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd2;
import com.talnora.platform.login.comm.execute.EfunUserLoginCmd;
import com.talnora.platform.login.comm.execute.EfunUserRegisterCmd;

public class SDKAutoLoginListener extends SdkManager {
	private String gameCode;
	private String advertisersName;
	private String partnerName;
	private String gameShortName;
	private String appPlatFrom;
	private String language;
	//*************语言的类型*****************
	private String assignLanguage;

	private String preferredUrl;
	private String sparedUrl;

	/**
	 * Caches per-game values in fields that both login helpers read later. If EfunDynamicUrl
	 * returns no UrlBean, the URL fields keep their earlier values, which are null on the first
	 * call.
	 */
	public void initField(Context mContext) {
		gameCode = EfunResConfiguration.getGameCode(mContext);
		appPlatFrom = EfunResConfiguration.getAppPlatform(mContext);
		gameShortName = gameCode;
		advertisersName = EfunDatabase
				.getSimpleString(mContext, "Efun.db", "ADS_ADVERTISERS_NAME");
		partnerName = EfunDatabase.getSimpleString(mContext, "Efun.db",
				"ADS_PARTNER_NAME");
		// The lower-cased copy only builds resource names such as "en_progress_msg", while
		// assignLanguage is sent unchanged on each command.
		language = Controls.instance().getAssignLanguage().toLowerCase();
		assignLanguage = Controls.instance().getAssignLanguage();
		UrlBean urls = EfunDynamicUrl.getUrlBean(mContext);
		if (urls != null) {
			preferredUrl = urls.getEfunLoginPreferredUrl();
			sparedUrl = urls.getEfunLoginSpareUrl();
		}
	}

	@Override
	public void sdkRequest(Context ctx, Request reqParams) {
		// The meaning of each array slot depends on the request type. Type 1 reads slots 0 and 1,
		// type 7 reads slots 0, 1 and 3, and the social types read slot 0.
		String[] tags = reqParams.getContentValues();
		int type = reqParams.getRequestType();
		switch (type) {
		case 1: // 账号密码登录
			String emailLogin = tags[0];
			String pwdLogin = tags[1];
			// ctx is cast to Activity, so a request from a non-Activity Context throws
			// ClassCastException.
			efunLogin((Activity) ctx, emailLogin, pwdLogin, new EfunUserLoginCmd(
					ctx, emailLogin, pwdLogin, advertisersName, partnerName));
			break;
		// Registration runs through efunLogin, so a successful registration stores the credentials
		// and completes login just as account login does. Slot 2 is not passed on.
		case 7: // 注册：账号、密码、确认密码、邮箱；注册成功即登录
			efunLogin((Activity) ctx, tags[0], tags[1], new EfunUserRegisterCmd(
					ctx, tags[0], tags[1], tags[3], advertisersName, partnerName));
			break;
		case 2: // mac登录
			// The device's MAC address serves as the third-party user id.
			String userID = EfunLocalUtil.getLocalMacAddress(ctx);
			efunThirdPlatformLoginOrReg((Activity) ctx, userID,
					advertisersName, partnerName, "android", "mac");
			break;
		case 3: // facebook登录
			String fbUserID = tags[0];
			efunThirdPlatformLoginOrReg((Activity) ctx, fbUserID,
					advertisersName, partnerName, "android", "fb");
			break;
		case 5: // google登录
			String ggUserID = tags[0];
			efunThirdPlatformLoginOrReg((Activity) ctx, ggUserID,
					advertisersName, partnerName, "android", "google");
			break;
		case 6: // twitter登录
			String tpUserID = tags[0];
			efunThirdPlatformLoginOrReg((Activity) ctx, tpUserID,
					advertisersName, partnerName, "android", "twitter");
			break;
		case 15: // vk登录
			String vkUserID = tags[0];
			efunThirdPlatformLoginOrReg((Activity) ctx, vkUserID,
					advertisersName, partnerName, "android", "vk");
			break;
		// Cancelling makes no network call. It notifies with a null code, then hands the listener
		// a LoginParameters whose code is "1101".
		case 12: { // 取消登录
			LoginParameters loginParams = new LoginParameters();
			loginParams
					.setCode("1101");
			sdkNotifyChange(null);
			getEfunLoginListener().onFinishLoginProcess(loginParams);
			break;
		}
		// Any other request type is ignored.
		default:
			break;
		}
	}

	@Override
	public void repeatSdkRequest(Context ctx, Request reqParams) {

	}

	/**
	 * Builds the progress text from the language prefix; for example, "en" gives the resource name
	 * "en_progress_msg", and an empty language gives "progress_msg".
	 */
	private void efunLogin(final Activity mContext, final String userName,
			final String password, EfunCommand efunCommon) {
		String hintText;
		if (!TextUtils.isEmpty(language)) {
			hintText = EfunResourceUtil.findStringByName(mContext, language
					+ "_" + "progress_msg");
		} else {
			hintText = EfunResourceUtil.findStringByName(mContext,
					"progress_msg");
		}
		efunCommon.setCommandMsg(hintText);
		efunCommon.setPreferredUrl(preferredUrl);
		efunCommon.setSparedUrl(sparedUrl);
		efunCommon.setLanguage(assignLanguage);
		efunCommon.setGameCode(gameCode);
		efunCommon.setGameShortName(gameShortName);
		efunCommon.setAppPlatform(appPlatFrom);
		efunCommon.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					String result = command
							.getResponse();
					LoginParameters loginParams = EfunHelper
							.StrToLoginParameters(result);
					// A reply that cannot be parsed, or that has no code, shows the generic
					// timeout text and reopens PageContainer without finishing the current
					// Activity.
					if (loginParams == null) {
						showToastSysError(mContext);
						startPageContainerActivity(mContext);
						return;
					}
					if (loginParams.getCode() == null
							|| "".equals(loginParams.getCode())) {
						showToastSysError(mContext);
						startPageContainerActivity(mContext);
						return;
					}
					String retCode = loginParams.getCode();
					String message = loginParams.getMessage();
					// Here the Activity is finished for every non-empty code, before success is
					// checked, so on failure PageContainer is started from an Activity that is
					// already finishing.
					mContext.finish();
					// Only "1000" counts as success on this path.
					if ("1000".equals(retCode)) {
						// 保存用户名和密码
						EfunDatabase.saveSimpleInfo(mContext, "Efun.db",
								"LOGIN_USERNAME", EfunCipher.encryptEfunData(userName));
						EfunDatabase.saveSimpleInfo(mContext, "Efun.db",
								"LOGIN_PASSWORD", EfunCipher.encryptEfunData(password));
						EfunDatabase.saveSimpleInfo(mContext, "Efun.db",
								"LOGIN_TYPE_KEY", "efun");
						EfunHelper.saveUserName(mContext, userName);
						String plat_userName = EfunHelper.getUserName(mContext,userName);
						// Concatenating with "" turns whatever getTimestamp returns into its
						// string form.
						String plat_timeStamp = loginParams.getTimestamp()+"";
						String plat_sign = loginParams.getSign();
						String plat_loginType = "efun";
						EfunLoginPlatform.getInstance().setLoginParams(plat_userName, plat_timeStamp, plat_sign, plat_loginType);
						//登录成功
						EfunAutoIsLogin.getInstance().setLogout(false);
						getEfunLoginListener()
								.onFinishLoginProcess(loginParams);
						sdkNotifyChange(retCode);
					} else {
						// For any code other than "1000", the server's message is shown as it is.
						Toast.makeText(mContext, message,
								Toast.LENGTH_SHORT).show();
						startPageContainerActivity(mContext);
					}

				} catch (Exception e) {
					// 登录出现异常
					e.printStackTrace();
					// Any exception in the callback reopens PageContainer without a Toast.
					startPageContainerActivity(mContext);
				}
			}
		});
		// The command runs asynchronously, so the callback above runs after this method has
		// returned.
		EfunCommandExecute.getInstance().asynExecute(mContext, efunCommon);
	}

	/**
	 * Uses the same language-prefix rule as the progress text, for example
	 * "en_notify_internet_time_out".
	 */
	public void showToastSysError(Context mContext) {
		String hintText;
		if (!TextUtils.isEmpty(language)) {
			hintText = EfunResourceUtil.findStringByName(mContext, language
					+ "_" + "notify_internet_time_out");
		} else {
			hintText = EfunResourceUtil.findStringByName(mContext,
					"notify_internet_time_out");
		}
		Toast.makeText(mContext, hintText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts PageContainer with no intent flags, so it is pushed onto the caller's task.
	 */
	public void startPageContainerActivity(Context ctx) {
		Intent intent = new Intent(ctx, PageContainer.class);
		ctx.startActivity(intent);
	}

	public static String plat_userName;
	public static String plat_timeStamp;
	public static String plat_sign;
	public static String plat_loginType;
	
	/**
	 * pageNames and thirdPlate are forwarded to the command with the caller's id. The business ids
	 * read from Efun.db are sent along with them.
	 */
	private void efunThirdPlatformLoginOrReg(final Activity mContext,
			final String thirdPlateId, String advertisersName,
			String partnerName, final String pageNames, final String thirdPlate) {
		String hintText;
		String appIds = EfunDatabase.getSimpleString(mContext, "Efun.db",
				"EFUN_APP_BUSINESS_IDS");
		EfunThirdPlatLoginOrRegCmd2 efunCommon = new EfunThirdPlatLoginOrRegCmd2(
				mContext, thirdPlateId, advertisersName, partnerName,
				pageNames, thirdPlate, appIds);
		if (!TextUtils.isEmpty(language)) {
			hintText = EfunResourceUtil.findStringByName(mContext, language
					+ "_" + "progress_msg");
		} else {
			hintText = EfunResourceUtil.findStringByName(mContext,
					"progress_msg");
		}
		efunCommon.setCommandMsg(hintText);
		efunCommon.setPreferredUrl(preferredUrl);
		efunCommon.setSparedUrl(sparedUrl);
		efunCommon.setLanguage(assignLanguage);
		efunCommon.setGameCode(gameCode);
		efunCommon.setGameShortName(gameShortName);
		efunCommon.setAppPlatform(appPlatFrom);
		efunCommon.setCallback(new EfunCommandCallBack() {

			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					String result = command
							.getResponse();
					LoginParameters loginParams = EfunHelper
							.StrToLoginParameters(result);
					if (loginParams == null) {
						showToastSysError(mContext);
						startPageContainerActivity(mContext);
						return;
					}
					if (loginParams.getCode() == null
							|| "".equals(loginParams.getCode())) {
						showToastSysError(mContext);
						startPageContainerActivity(mContext);
						return;
					}
					String retCode = loginParams.getCode();
					String message = loginParams.getMessage();

					// Here both "1000" and "1006" count as success. Unlike efunLogin, the Activity
					// is finished only on success, so on failure it stays open under the new
					// PageContainer.
					if ("1000".equals(retCode)
							|| "1006"
									.equals(retCode)) {
						mContext.finish();
						// 保存登录类型和用户名
						EfunDatabase.saveSimpleInfo(mContext, "Efun.db",
								"LOGIN_TYPE_KEY", thirdPlate);
						// The third-party id is stored as the username, and no password is saved.
						EfunHelper.saveUserName(mContext, thirdPlateId);
						String plat_userName = EfunHelper.getUserName(mContext,thirdPlateId);
						String plat_timeStamp = loginParams.getTimestamp()+"";
						String plat_sign = loginParams.getSign();
						String plat_loginType = "";
						// Maps each known platform to the same string. A value other than these
						// five leaves the login type empty, though every value sdkRequest passes
						// is one of the five.
						if (thirdPlate.equals("fb")) {
							plat_loginType = "fb";
						} else if (thirdPlate.equals("mac")) {
							plat_loginType = "mac";
						} else if (thirdPlate.equals("google")) {
							plat_loginType = "google";
						} else if (thirdPlate.equals("vk")) {
							plat_loginType = "vk";
						} else if (thirdPlate.equals("twitter")) {
							plat_loginType = "twitter";
						}
						EfunLoginPlatform.getInstance().setLoginParams(plat_userName, plat_timeStamp, plat_sign, plat_loginType);
						//登录成功
						EfunAutoIsLogin.getInstance().setLogout(false);
						getEfunLoginListener()
								.onFinishLoginProcess(loginParams);
						sdkNotifyChange(retCode);
					} else {
						Toast.makeText(mContext, message,
								Toast.LENGTH_SHORT).show();
						startPageContainerActivity(mContext);
					}

				} catch (Exception e) {
					// 登录出现异常
					e.printStackTrace();
					startPageContainerActivity(mContext);
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute(mContext, efunCommon);
	}

	/**
	 * Returns null, so there is no clause content.
	 */
	@Override
	public String sdkClauseContent(Context mContext) {

		return null;
	}
}
