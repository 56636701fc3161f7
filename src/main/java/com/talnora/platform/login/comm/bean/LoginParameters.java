/*
 * A plain holder for a server answer, filled by EfunHelper.StrToLoginParameters and passed to
 * OnEfunLoginListener.
 */
package com.talnora.platform.login.comm.bean;

/**
 * The account server's answer to a login: code, message, user id, sign and timestamp.
 */
public class LoginParameters {
	private String code;
	private String message;
	/**
	 * userId and timestamp read 0 when the answer lacks them, because StrToLoginParameters uses
	 * optLong; code, message and sign read null in that case.
	 */
	private long userId;
	private String sign;
	private long timestamp;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
