package com.talnora.os.control;

/**
 * Whether the player has logged out since the last successful login.
 */
public class EfunAutoIsLogin {

	private static EfunAutoIsLogin instance;
	private boolean logout;

	public static EfunAutoIsLogin getInstance() {
		if (instance == null) {
			instance = new EfunAutoIsLogin();
		}
		return instance;
	}

	public boolean isLogout() {
		return logout;
	}

	public void setLogout(boolean logout) {
		this.logout = logout;
	}
}
