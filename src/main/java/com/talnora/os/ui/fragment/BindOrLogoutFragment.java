/*
 * Page with three buttons. Close finishes the host activity. Logout finishes it, clears the stored
 * login type, marks logout and fires the registered logout callback. Bind pushes the account
 * manager page onto the host's stack.
 */
package com.talnora.os.ui.fragment;

import android.view.View;

import com.talnora.core.db.EfunDatabase;
import com.talnora.os.control.EfunAutoIsLogin;
import com.talnora.os.ui.view.BindOrLogoutView;
import com.talnora.os.uicallback.EfunUICallBack;

public class BindOrLogoutFragment extends BaseFragment{
	private BindOrLogoutView mBindOrLogoutView;
	
	@Override
	protected View getContentView() {
		return new BindOrLogoutView(mContext);
	}

	@Override
	protected void initViews() {
		// getContentView returned a BindOrLogoutView, so this cast holds.
		mBindOrLogoutView = (BindOrLogoutView)mView;
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void initListeners() {
		mBindOrLogoutView.getfinishAcconutBtn().setOnClickListener(this);
		mBindOrLogoutView.getLogoutBtnBtn().setOnClickListener(this);
		mBindOrLogoutView.getBindBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == mBindOrLogoutView.getfinishAcconutBtn()){
			finishActivity();
		}else if(v == mBindOrLogoutView.getLogoutBtnBtn()){
			finishActivity();
			EfunDatabase.saveSimpleInfo(mContext,
					"Efun.db", "LOGIN_TYPE_KEY", "");
			EfunAutoIsLogin.getInstance().setLogout(true);
			EfunUICallBack.getInstance().getEfunUiLogoutCallBack().callback();
		}else if(v==mBindOrLogoutView.getBindBtn()){
			startFragment(new AccountManagerFragment(), "ANNOUNCEMENT");
		}
	}

	

	

}
