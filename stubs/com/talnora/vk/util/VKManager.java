// Stand-in for VK sign-in: signs in, in the activity resumed last, this install's VK user, whose
// 9-digit id is generated once and kept in the app's preferences ("vk_user").
package com.talnora.vk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.talnora.vk.callback.VKLoginCallback;

public class VKManager {

	private static VKManager instance;
	private Activity activity;

	public static VKManager getInstance() {
		if (instance == null) {
			instance = new VKManager();
		}
		return instance;
	}

	public void onResume(Activity activity) {
		this.activity = activity;
	}

	public void onDestroy(Activity activity) {
		if (this.activity == activity) {
			this.activity = null;
		}
	}

	public void login(VKLoginCallback.VKLoginListener listener) {
		SharedPreferences preferences = activity.getSharedPreferences("vk_user", Context.MODE_PRIVATE);
		String id = preferences.getString("id", null);
		if (id == null) {
			id = String.valueOf(100000000 + (long) (Math.random() * 900000000));
			preferences.edit().putString("id", id).apply();
		}
		listener.onLoginFinish(id);
	}
}
