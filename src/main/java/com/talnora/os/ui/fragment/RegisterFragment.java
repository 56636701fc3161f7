/*
 * Registration page. A check box toggles agreement, the agreement link opens the terms page, and
 * the back button leaves through finishFragment. The register button validates the four input
 * fields and then sends them to the manager as request type 7.
 */
package com.talnora.os.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.view.RegisterView;

public class RegisterFragment extends BaseFragment {
	private RegisterView mRegisterView;
	/**
	 * Both flags start true, so the first check-box click keeps agreement on and shows the checked
	 * image; each later click flips isFlag and the image.
	 */
	private boolean isFlag = true;
	private boolean showImg = true;
	@Override
	protected View getContentView() {
		return new RegisterView(mContext);
	}

	@Override
	protected void initViews() {
		mRegisterView = (RegisterView) mView;
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void initListeners() {
		mRegisterView.getRegisterBtn().setOnClickListener(this);
		mRegisterView.getTextView().setOnClickListener(this);
		mRegisterView.getfinishRegisterBtn().setOnClickListener(this);
		mRegisterView.getCheckBox().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mRegisterView.getRegisterBtn()) {
			// Registration proceeds only while agreement is on; otherwise the agreement toast is
			// shown.
			if(isFlag){
				register();
			}else {
				toast("toast_user_agreement");
			}
			
		} else if (v == mRegisterView.getTextView()) {
			startFragment(new UseragreementFragment(),"USERAGREEMENT");
		} else if (v == mRegisterView.getfinishRegisterBtn()) {
			finishFragment();
		}else if(v==mRegisterView.getCheckBox()){
			
			if(showImg){
				isFlag = true;
				showImg = false;
				mRegisterView.getCheckBox().setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_choose_true"));
			}else{
				isFlag = false;
				showImg = true;
				mRegisterView.getCheckBox().setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_choose_false"));
			}
			
		}
	}

	public void register() {
		
		// Fields are read by index: 0 account, 1 password, 2 confirmation, 3 email. Checks stop at
		// the first failure, so a blank password shows toast_empty_password even when the email is
		// also invalid.
		String[] accountString = mRegisterView.getInputLayoutView().getContentValues();
		
		if (TextUtils.isEmpty(accountString[0])) {
			toast("toast_empty_account");
		} else if (TextUtils.isEmpty(accountString[1].trim())) {
			toast("toast_empty_password");
		} else if (TextUtils.isEmpty(accountString[2].trim())) {
			toast("toast_empty_confirm_password");
		} else if(!accountString[1].equals(accountString[2])){
			toast("toast_frond_behind_password_different");
		}else if (!TextUtils.isEmpty(accountString[3].trim())
				&& !accountString[3]
						.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
			// Email is optional: only a non-blank value must match the pattern of word characters,
			// an @ and a dotted domain.
			toast("toast_email_match");
		} else {
			SdkManager.Request request = new SdkManager.Request();
			request.setRequestType(7);
			// All four values are sent as entered, untrimmed.
			request.setContentValues(accountString);
			mManager.sdkRequest(mContext, request);
		}

	}

}
