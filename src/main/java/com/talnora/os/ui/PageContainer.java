package com.talnora.os.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.talnora.os.control.AdsEventListener;
import com.talnora.os.control.Controls;
import com.talnora.os.control.SdkManager;
import com.talnora.os.listeners.SDKAutoLoginListener;
import com.talnora.os.ui.fragment.AccountManagerFragment;
import com.talnora.os.ui.fragment.BindOrLogoutFragment;
import com.talnora.os.ui.fragment.IndexFragment;

/**
 * The login window. Its pages (fragments) stack up in the content frame; each later page can go
 * back to the one before, and going back from the first page cancels the login (request 12).
 * The pages' requests go to this window's SDKAutoLoginListener.
 */
public class PageContainer extends FragmentActivity {

	/**
	 * Which third-party button last asked for the phone and storage permissions (IndexFragment:
	 * 32 Facebook, 33 Twitter, 34 Google, 38 VK).
	 */
	public static int request_permission_function;

	private SDKAutoLoginListener sdkManager;
	private final AdsEventListener event = new AdsEventListener();
	private final PageStack pageStack = new PageStack();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdkManager = new SDKAutoLoginListener();
		sdkManager.initField(this);
		Fragment first;
		if ("account".equals(getIntent().getStringExtra("page"))) {
			// EfunSDK.efunLogout opens the account page
			first = new BindOrLogoutFragment();
		} else if (Controls.instance().getPlatformLoginType() == 10003) {
			// IndexFragment reopens the window on the bind page when the guest account must be bound
			Controls.instance().setPlatformLoginType(0);
			first = new AccountManagerFragment();
		} else {
			first = new IndexFragment();
		}
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, first).commit();
	}

	@Override
	public void onBackPressed() {
		pageStack.goBack();
	}

	/**
	 * When the permissions a third-party button asked for (request 21) are granted, goes on with
	 * that button's login on the first page; a refusal changes nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (requestCode != 21 || grantResults.length == 0 || !(page instanceof IndexFragment)) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		((IndexFragment) page).onPermissionsGranted(request_permission_function);
	}

	public SdkManager getSdkManager() {
		return sdkManager;
	}

	public AdsEventListener getEvent() {
		return event;
	}

	/**
	 * Whether stored credentials use the DES scheme. SDKAutoLoginListener saves them with
	 * EfunCipher.encryptEfunData, so never.
	 */
	public boolean isIC() {
		return false;
	}

	public PageStack getCurrentStackFragment() {
		return pageStack;
	}

	public void addFragment(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
	}

	/**
	 * Opens the page with value as its argument "value".
	 */
	public void addFragment(Fragment fragment, String tag, String value) {
		Bundle arguments = new Bundle();
		arguments.putString("value", value);
		fragment.setArguments(arguments);
		addFragment(fragment, tag);
	}

	/**
	 * The pages shown in this window, the current one on top.
	 */
	public class PageStack {

		/**
		 * Back to the page before; on the first page, cancels the login and closes the window, or on
		 * the account page only closes it, as its close button does.
		 */
		public void goBack() {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BindOrLogoutFragment) {
				finish();
			} else {
				finish();
				SdkManager.Request request = new SdkManager.Request();
				request.setRequestType(12);
				sdkManager.sdkRequest(PageContainer.this, request);
			}
		}
	}
}
