package com.talnora.os.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.talnora.core.db.EfunDatabase;
import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.view.LoginView;

/**
 * Account login page. The account field starts with the last account that logged in; the login
 * button sends account and password as request type 1.
 */
public class LoginFragment extends BaseFragment {
	private LoginView mLoginView;

	@Override
	protected View getContentView() {
		return new LoginView(mContext);
	}

	@Override
	protected void initViews() {
		mLoginView = (LoginView) mView;
	}

	@Override
	protected void initDatas() {
		// SDKAutoLoginListener saves the account encrypted after each account login
		mLoginView.getAccountEdit().setText(decryptEfunData(
				EfunDatabase.getSimpleString(mContext, "Efun.db", "LOGIN_USERNAME")));
	}

	@Override
	protected void initListeners() {
		mLoginView.getLoginBtn().setOnClickListener(this);
		mLoginView.getRegisterLink().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mLoginView.getLoginBtn()) {
			String account = mLoginView.getAccountEdit().getText().toString().trim();
			String password = mLoginView.getPasswordEdit().getText().toString();
			if (TextUtils.isEmpty(account)) {
				toast("toast_empty_account");
			} else if (TextUtils.isEmpty(password.trim())) {
				toast("toast_empty_password");
			} else {
				SdkManager.Request request = new SdkManager.Request();
				request.setRequestType(1);
				request.setContentValues(new String[] { account, password });
				mManager.sdkRequest(mContext, request);
			}
		} else if (v == mLoginView.getRegisterLink()) {
			startFragment(new RegisterFragment(), "REGISTER");
		}
	}
}
