package com.talnora.sdk.entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.efun.EfunFacebookProxy;
import com.talnora.os.control.Controls;
import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.PageContainer;
import com.talnora.os.uicallback.EfunUICallBack;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;

import efunservices.EfunBillingService;
import efunservices.EfunPlatformService;

/**
 * The game's entrance to the SDK: opens the login window (PageContainer), hands status reports,
 * events and orders on to the platform and billing services.
 */
public class EfunSDK {

	private static EfunSDK instance;

	public static synchronized EfunSDK getInstance() {
		if (instance == null) {
			instance = new EfunSDK();
		}
		return instance;
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		Controls.instance().setActivity(activity);
		// The login pages read the Facebook sign-in from Controls.
		Controls.instance().setEfunFacebookProxy(new EfunFacebookProxy());
	}

	public void onStart(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/** 游戏激活 */
	public void efunAds(Activity activity) {
		EfunPlatformService.report(activity, "activate", null);
	}

	public void efunPlatformByStatu(Activity activity, EfunPlatformEntity entity) {
		EfunPlatformService.report(activity, "status", entity);
	}

	public void efunTrackingEvent(Activity activity, EfunTrackingEventEntity entity) {
		EfunPlatformService.report(activity, "event", entity);
	}

	/**
	 * The language the login pages use: "zh_CH", "zh_HK" or "en_US".
	 */
	public void efunSetLanguage(Activity activity, String language) {
		Controls.instance().setAssignLanguage(language);
	}

	/**
	 * Opens the login window; the entity's listener hears how it ends.
	 */
	public void efunLogin(Activity activity, EfunLoginEntity entity) {
		SdkManager.setEfunLoginListener(entity.getEfunCallBack());
		activity.startActivity(new Intent(activity, PageContainer.class));
	}

	/**
	 * Opens the login window on the account page, whose logout button fires the entity's callback.
	 */
	public void efunLogout(Activity activity, EfunLogoutEntity entity) {
		EfunUICallBack.getInstance().setEfunUiLogoutCallBack(entity.getEfunCallBack());
		Intent intent = new Intent(activity, PageContainer.class);
		intent.putExtra("page", "account");
		activity.startActivity(intent);
	}

	public void efunPay(Activity activity, EfunPayEntity entity) {
		EfunBillingService.pay(activity, entity);
	}
}
