package com.talnora.os.uicallback;

/**
 * Holds the callbacks that the login window's pages fire back to the game.
 */
public class EfunUICallBack {

	private static EfunUICallBack instance;

	private EfunUiLogoutCallBack efunUiLogoutCallBack;

	public static EfunUICallBack getInstance() {
		if (instance == null) {
			instance = new EfunUICallBack();
		}
		return instance;
	}

	public EfunUiLogoutCallBack getEfunUiLogoutCallBack() {
		return efunUiLogoutCallBack;
	}

	public void setEfunUiLogoutCallBack(EfunUiLogoutCallBack efunUiLogoutCallBack) {
		this.efunUiLogoutCallBack = efunUiLogoutCallBack;
	}

	public interface EfunUiLogoutCallBack {
		void callback();
	}
}
