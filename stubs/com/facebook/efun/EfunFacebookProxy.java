// Stand-in for Facebook sign-in (the Facebook SDK behind Efun's proxy): signs in this install's
// Facebook user, whose 15-digit id is generated once and kept in the app's preferences
// ("facebook_user"), and answers that user's business ids.
package com.facebook.efun;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class EfunFacebookProxy {

	private User user;

	public void fbLogin(Activity activity, EfunFbLoginCallBack callBack) {
		SharedPreferences preferences = activity.getSharedPreferences("facebook_user", Context.MODE_PRIVATE);
		String id = preferences.getString("id", null);
		if (id == null) {
			id = String.valueOf(100000000000000L + (long) (Math.random() * 900000000000000L));
			preferences.edit().putString("id", id).apply();
		}
		user = new User(id);
		callBack.onSuccess(user);
	}

	/**
	 * The ids the signed-in user has in the business's apps; this app is the only one, so the
	 * user's own id. Without a signed-in user, onError.
	 */
	public void requestBusinessId(Activity activity, EfunFbBusinessIdCallBack callBack) {
		if (user == null) {
			callBack.onError();
		} else {
			callBack.onSuccess(user.getUserId());
		}
	}

	public static class User {
		private final String userId;

		User(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}
	}

	public interface EfunFbLoginCallBack {
		void onSuccess(User user);

		void onError(String message);

		void onCancel();
	}

	public interface EfunFbBusinessIdCallBack {
		void onSuccess(String businessIds);

		void onError();
	}
}
