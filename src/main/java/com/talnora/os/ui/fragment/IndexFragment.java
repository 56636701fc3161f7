/*
 * Entry page offering account login, play-now, and Facebook, Twitter, Google and VK sign-in. A
 * social button gets a click listener only when the login helper reports that provider open for
 * this platform, version and package and its order is non-null. The social flows first ask for
 * phone and storage permissions with request code 21 and record in
 * PageContainer.request_permission_function which flow onPermissionsGranted should resume. When a
 * provider returns a user id, the id is passed to the manager in a request whose type differs per
 * provider. Google sign-in runs in a separate activity and reports back through onActivityResult.
 */
package com.talnora.os.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.PermissionUtil;
import com.talnora.googleplus.GooglePlusUtils;
import com.talnora.os.control.Controls;
import com.talnora.os.control.EfunLoginUtil;
import com.talnora.os.control.SdkManager;
import com.talnora.os.control.UIApiClient;
import com.talnora.os.ui.GooglePlusLoginActivity;
import com.talnora.os.ui.PageContainer;
import com.talnora.os.ui.view.IndexView;
import com.talnora.twitter.plugin.TwitterApp;
import com.talnora.twitter.plugin.TwitterPluginImpl;
import com.talnora.vk.callback.VKLoginCallback;
import com.talnora.vk.util.VKManager;
import com.facebook.efun.EfunFacebookProxy;

public class IndexFragment extends BaseFragment {
	private IndexView mIndexView;
	/**
	 * Obtained once, when the fragment is constructed, and reused for every Twitter click.
	 */
	private TwitterPluginImpl twitter = TwitterPluginImpl.get();

	@Override
	protected View getContentView() {
		return new IndexView(mContext);
	}

	@Override
	protected void initViews() {
		mIndexView = (IndexView) mView;
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void initListeners() {
		mIndexView.getLoginBtn().setOnClickListener(this);
		mIndexView.getPlayNow().setOnClickListener(this);
		// A provider that is not open keeps no listener, so clicking its button does nothing.
		if(EfunLoginUtil.getInstall().isFbLoginOpen(appPlatform, version, packageName)&&EfunLoginUtil.getInstall().fbOrder!=null){
			mIndexView.getFacebookBtn().setOnClickListener(this);
		}
		if(EfunLoginUtil.getInstall().isTwitterLogin(appPlatform, version, packageName)&&EfunLoginUtil.getInstall().twitterOrder!=null){
			mIndexView.getTwitter().setOnClickListener(this);
		}
		if(EfunLoginUtil.getInstall().isGoogleLogin(appPlatform, version, packageName)&&EfunLoginUtil.getInstall().googleOrder!=null){
			mIndexView.getGoogleBtn().setOnClickListener(this);
		}
		Log.i("efun","================================isVKLogin:"+EfunLoginUtil.getInstall().isVKLogin(appPlatform, version, packageName)+",vkOrder:"+EfunLoginUtil.getInstall().vkOrder);
		if(EfunLoginUtil.getInstall().isVKLogin(appPlatform, version, packageName)&&EfunLoginUtil.getInstall().vkOrder!=null){
			mIndexView.getVK().setOnClickListener(this);
		}
		

	}

	@Override
	public void onClick(View v) {
		if (v == mIndexView.getLoginBtn()) {
			startFragment(new LoginFragment(), "LOGIN");
		} else if (v == mIndexView.getFacebookBtn()) {
			// facebook

			if (!PermissionUtil.requestPermissions_PHONE_STORAGE((Activity)mContext,
					21)) {
				// Permissions are not granted yet, so the Facebook flow (32) is recorded and the
				// click can be replayed through onPermissionsGranted.
				PageContainer.request_permission_function=32;

			} else {
			Controls.instance().getEfunFacebookProxy().toString();
			Log.i("mojin", "facebook:not Login");
			// The loading dialog stays up through both the login and the business-id request, and
			// every success and failure callback dismisses it.
			showDialog();
			Controls.instance().getEfunFacebookProxy().fbLogin((Activity)mContext, new EfunFacebookProxy.EfunFbLoginCallBack() {
				

				@Override
				public void onSuccess( final EfunFacebookProxy.User user) {
					Log.i("mojin", "facebook:Success Login");
					// Login alone is not enough: the business ids are fetched next, and only when
					// that succeeds are they stored with the user id and request type 3 sent with
					// that id.
					Controls.instance().getEfunFacebookProxy().requestBusinessId(getActivity(),new EfunFacebookProxy.EfunFbBusinessIdCallBack() {
						
						@Override
						public void onSuccess(String businessIDs) {
							Log.i("mojin", "facebook:Success Login get businessId");
							dismiss();
							/**
							 * 保存app的businessIds
							 */
							EfunDatabase.saveSimpleInfo(
									mContext, "Efun.db", "EFUN_APP_BUSINESS_IDS",
									businessIDs);
							EfunDatabase.saveSimpleInfo(mContext,
									"Efun.db", "efunfbid", user.getUserId());

							String[] values = { user.getUserId() };
							SdkManager.Request request = new SdkManager.Request();
							request.setRequestType(3);
							request.setContentValues(values);
							mManager.sdkRequest(mContext, request);
							
						}
						
						@Override
						public void onError() {
							dismiss();
							Toast.makeText(mContext, "Facebook login failed. Try again!", Toast.LENGTH_LONG).show();
							
						}
					});
				
					
					
				}

				@Override
				public void onError(String error) {
					dismiss();
					Toast.makeText(mContext, "Facebook login failed. Try again!", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onCancel() {
					dismiss();
					// A cancelled login shows the same failure toast as an error.
					Toast.makeText(mContext, "Facebook login failed. Try again!", Toast.LENGTH_LONG).show();
				}
			});
		
			
		
			}
		} else if (v == mIndexView.getPlayNow()) {
			// Reads the stored partner name and asks UIApiClient whether the player must bind an
			// account before playing.
			String partnerName = EfunDatabase.getSimpleString(mContext, "Efun.db", "ADS_PARTNER_NAME");

			UIApiClient.bindResult(mContext, partnerName, new UIApiClient.OnHasBindListener() {

				@Override
				public void onContinue() {
					SdkManager.Request request = new SdkManager.Request();
					// No binding is required, so request type 2 is sent with no content values.
					request.setRequestType(2);
					mManager.sdkRequest(mContext, request);

				}

				@Override
				public void goBind(int bindAmount) {
					// Builds the message key the way toast() does, with a language prefix, but
					// reads the text directly.
					String language = Controls.instance().getAssignLanguage().toLowerCase();
					String message = EfunResourceUtil.findStringByName(mContext,language+"_"+"toast_bind_account");
					// Only at ten or more does it toast, set platform login type 10003, relaunch
					// PageContainer and finish this activity; below ten no branch runs.
					if(bindAmount>=10){
						Toast.makeText(mContext, message,
								Toast.LENGTH_SHORT).show();

						Controls.instance().setPlatformLoginType(10003);
						Intent intent = new Intent(mContext, PageContainer.class);
						mContext.startActivity(intent);
						finishActivity();
					}
				}
			});
		} else if (v == mIndexView.getGoogleBtn()) {
			//google+
			if (!PermissionUtil.requestPermissions_PHONE_STORAGE((Activity)mContext,
					21)) {
				// Records the Google flow (34) for replay after the permission answer.
				PageContainer.request_permission_function=34;

			} else {
				Intent intent = new Intent(mContext,GooglePlusLoginActivity.class);
				// Request code 4032 is passed, but onActivityResult branches only on resultCode.
				startActivityForResult(intent,4032);
			}
		}else if (v==mIndexView.getTwitter()){
			// Unlike the Facebook and Google branches, the code (33) is recorded before the
			// permission check, so it is set even when permissions are already granted.
			PageContainer.request_permission_function=33;
			if (PermissionUtil.requestPermissions_PHONE_STORAGE((Activity)mContext,
					21)) {
				twitter.TwitterLogin(mContext, new TwitterApp.TwDialogListener() {

					@Override
					public void onError(String error) {
						Toast.makeText(mContext, error+ "Login failure",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(String userId) {
						String[] value = {userId};
						// The Twitter id is stored and then sent as request type 6.
						EfunDatabase.saveSimpleInfo(mContext,
								"Efun.db", "efuntwitterid", userId);
						SdkManager.Request request = new SdkManager.Request();
						request.setRequestType(6);
						request.setContentValues(value);
						mManager.sdkRequest(mContext, request);
					}
				});
			}
			
		}else if(v==mIndexView.getVK()){
			PageContainer.request_permission_function=38;//vk login need this
			if (PermissionUtil.requestPermissions_PHONE_STORAGE((Activity)mContext,
					21)) {

				VKManager.getInstance().login(new VKLoginCallback.VKLoginListener() {

					@Override
					public void onLoginFinish(String userID) {

						String[] value = {userID};
						// The VK id is stored and then sent as request type 15.
						EfunDatabase.saveSimpleInfo(mContext,
								"Efun.db", "efunvkid", value[0]);
						SdkManager.Request request = new SdkManager.Request();
						request.setRequestType(15);
						request.setContentValues(value);
						mManager.sdkRequest(mContext, request);
					}
				});
			}
		}
	}

	/**
	 * Goes on with the login of the button that asked for the permissions (function: 32 Facebook,
	 * 33 Twitter, 34 Google, 38 VK), as its click does, once they are granted.
	 */
	public void onPermissionsGranted(int function) {
		// Maps the recorded code back to its button; for example 33 gives the Twitter button, and
		// any unlisted code gives null, so nothing runs. The replayed onClick repeats the
		// permission check before logging in.
		View button = function == 32 ? mIndexView.getFacebookBtn() : function == 33 ? mIndexView.getTwitter()
				: function == 34 ? mIndexView.getGoogleBtn() : function == 38 ? mIndexView.getVK() : null;
		if (button != null) {
			onClick(button);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a success result with a non-empty id sends request type 5; the known failure
	    // results are only logged.
	    if (resultCode == GooglePlusUtils.MESSAGE_GOOGLEPLUSE_SUCCESSED) {
	    	String googleId = data.getStringExtra("id");
	    	Log.d("msj", "google+ id: "+googleId);
	    	if (!TextUtils.isEmpty(googleId)) {
	    		String[] values = { googleId };
				SdkManager.Request request = new SdkManager.Request();
				request.setRequestType(5);
				request.setContentValues(values);
				mManager.sdkRequest(mContext, request);
			}
	    	
	    } else if (resultCode == GooglePlusUtils.ERROR_GOOGLEPLUSE_SIGNIN_FAILED) {
			Log.d("msj", "login failed");
	    } else if (resultCode == GooglePlusUtils.ERROR_GOOGLESERVICE_UNAVAILABLE) {
			Log.d("msj", "google service unsupport");
		} else if (resultCode == GooglePlusUtils.ERROR_GOOGLEPLUSE_UNAUTHORIZED) {
			Log.d("msj", "google app unauthorized");
		}

	}
	
	
	@Override
	public void onResume() {
		super.onResume();

		String vkID = EfunResourceUtil.findStringByName(mContext,
				"efun_vk_app_id");

		// VK lifecycle calls are forwarded only when the VK app id string resource is non-empty,
		// so builds without VK skip them.
		if (!TextUtils.isEmpty(vkID)) {
			VKManager.getInstance().onResume((Activity) mContext);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		String vkID = EfunResourceUtil.findStringByName(mContext,
				"efun_vk_app_id");

		// The same resource check as onResume guards the VK teardown.
		if (!TextUtils.isEmpty(vkID)) {
			VKManager.getInstance().onDestroy((Activity) mContext);
		}
	}

}
