package com.talnora.os.login.entrance;

/**
 * The last successful login as the platform knows it: user name, timestamp, sign and login type.
 */
public class EfunLoginPlatform {

	private static EfunLoginPlatform instance;
	private String userName;
	private String timeStamp;
	private String sign;
	private String loginType;

	public static EfunLoginPlatform getInstance() {
		if (instance == null) {
			instance = new EfunLoginPlatform();
		}
		return instance;
	}

	public void setLoginParams(String userName, String timeStamp, String sign, String loginType) {
		this.userName = userName;
		this.timeStamp = timeStamp;
		this.sign = sign;
		this.loginType = loginType;
	}
}
