package com.talnora.os.ui.fragment;

import android.view.View;

import com.talnora.core.db.EfunDatabase;
import com.talnora.os.control.EfunAutoIsLogin;
import com.talnora.os.ui.view.BindOrLogoutView;
import com.talnora.os.uicallback.EfunUICallBack;

/**
 * Account page with close, logout and bind buttons.
 */
public class BindOrLogoutFragment extends BaseFragment{
	private BindOrLogoutView mAccountManangerView;
	
	@Override
	protected View getContentView() {
		return new BindOrLogoutView(mContext);
	}

	@Override
	protected void initViews() {
		mAccountManangerView = (BindOrLogoutView)mView;
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void initListeners() {
		mAccountManangerView.getfinishAcconutBtn().setOnClickListener(this);
		mAccountManangerView.getLogoutBtnBtn().setOnClickListener(this);
		mAccountManangerView.getBindBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == mAccountManangerView.getfinishAcconutBtn()){
			finishActivity();
		}else if(v == mAccountManangerView.getLogoutBtnBtn()){
			// Logout finishes the activity, clears the stored login type, flags logout, then fires
			// the UI logout callback.
			finishActivity();
			EfunDatabase.saveSimpleInfo(mContext,
					"Efun.db", "LOGIN_TYPE_KEY", "");
			EfunAutoIsLogin.getInstance().setLogout(true);
			EfunUICallBack.getInstance().getEfunUiLogoutCallBack().callback();
		}else if(v==mAccountManangerView.getBindBtn()){
			// Bind opens AccountManagerFragment.
			startFragment(new AccountManagerFragment(), "ANNOUNCEMENT");
		}
	}

	

	

}
