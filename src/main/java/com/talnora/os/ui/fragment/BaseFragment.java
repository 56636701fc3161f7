/*
 * Abstract base for pages hosted in a PageContainer activity. onCreateView stores the platform,
 * version name, package name and lower-cased language, takes the SDK manager and event listener
 * from the host, and then asks the subclass for its root view. onActivityCreated then calls
 * initViews, initDatas and initListeners in that order, so a subclass can cast mView first and
 * wire its clicks last. The shared helpers navigate through the host's fragment stack, decrypt
 * strings with a cipher chosen by the host, show localized toasts and show a loading dialog kept
 * in a static field that every subclass shares.
 */
package com.talnora.os.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.control.AdsEventListener;
import com.talnora.os.control.Controls;
import com.talnora.os.control.EfunAutoIsLogin;
import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.PageContainer;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {


	protected AdsEventListener mEvent;
	protected SdkManager mManager;
	protected View mView;
	public Context mContext;
	/**
	 * Because the field is static, all fragment instances share one dialog slot, and dismiss()
	 * closes whichever dialog showDialog() created last.
	 */
	public static ProgressDialog dialog = null;
	protected String appPlatform ;
	protected String version;
	protected String packageName;
	protected String language;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These fields are filled here, not in onAttach, so they stay unset until the view is
		// created; subclasses read them from initListeners onward.
		appPlatform = EfunResConfiguration.getAppPlatform(getActivity());
		version = EfunLocalUtil.getVersionName(getActivity());
		packageName = getActivity().getPackageName();
		language = Controls.instance().getAssignLanguage().toLowerCase();
		// The cast requires the host activity to be a PageContainer; any other host throws
		// ClassCastException here.
		mManager = ((PageContainer) getActivity()).getSdkManager();
		mEvent = ((PageContainer) getActivity()).getEvent();
		// getContentView runs after the fields above are set, so a subclass building its view can
		// already use them and mContext.
		mView = getContentView();
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view exists by now, so initViews can cast mView before initDatas and initListeners
		// use the cast field.
		initViews();
		initDatas();
		initListeners();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	protected abstract View getContentView();
	
	protected abstract void initViews();
	
	protected abstract void initDatas();
	
	protected abstract void initListeners();
	
	public void finishActivity(){
		getActivity().finish();
	}
	
	public Context getContext(){
		return mContext;
	}
	
	String decryptEfunData(String src) {

		// A null or empty input gives an empty string; otherwise the host's isIC() flag chooses
		// DES decryption over the default scheme.
		if(TextUtils.isEmpty(src))
			return "";
		if(((PageContainer) getActivity()).isIC()) {
			return EfunCipher.decryptEfunDES(src);
		}
		return EfunCipher.decryptEfunData(src);

	}

	String[] decryptEfunData(String[] srcs) {

		// Returns a new array of the same length, decrypted element by element, so each null or
		// empty entry becomes an empty string.
		String[] efunDesDatas  = new String[srcs.length];
		for (int i = 0; i < srcs.length; i++) {
			efunDesDatas[i] = decryptEfunData(srcs[i]);
		}
		return efunDesDatas;

	}
	public void toast(String message){
		if (!TextUtils.isEmpty(language)) {

			// For example, language "en" with key "toast_empty_account" looks up the resource
			// "en_toast_empty_account"; an empty language leaves the key unchanged.
			message = language + "_" + message;
		}

		int messageId = EfunResourceUtil.findStringIdByName(mContext,message);
		Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
	}
	
	public void finishFragment(){
		// When the flag is set, the stored login type is cleared, logout is marked, the flag is
		// reset and PageContainer is relaunched before this activity finishes; in both cases the
		// current stack fragment then goes back.
		if (Controls.instance().isBackPageContainerActivtiy()) {
			EfunDatabase.saveSimpleInfo(mContext, "Efun.db", "LOGIN_TYPE_KEY", "");
			EfunAutoIsLogin.getInstance().setLogout(true);
			Controls.instance().setBackPageContainerActivtiy(false);
			Intent intent = new Intent(mContext, PageContainer.class);
			mContext.startActivity(intent);
			finishActivity();
		}
		((PageContainer) getActivity()).getCurrentStackFragment().goBack();
	}
	
	public void startFragment(Fragment f,String tag){
		((PageContainer) getActivity()).addFragment(f, tag);
	}
	
	public void startFragment(Fragment f,String tag,String value){
		((PageContainer) getActivity()).addFragment(f, tag,value);
	}
	
	protected void showDialog(){
		// Each call replaces the shared static dialog.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Loading...");
		dialog.show();
	}
	
	protected void dismiss(){
		dialog.dismiss();
	}


}
