// Stand-in for the Twitter sign-in plug-in: signs in this install's Twitter user, whose 19-digit
// id is generated once and kept in the app's preferences ("twitter_user").
package com.talnora.twitter.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public class TwitterPluginImpl {

	private static TwitterPluginImpl instance;

	public static TwitterPluginImpl get() {
		if (instance == null) {
			instance = new TwitterPluginImpl();
		}
		return instance;
	}

	public void TwitterLogin(Context context, TwitterApp.TwDialogListener listener) {
		SharedPreferences preferences = context.getSharedPreferences("twitter_user", Context.MODE_PRIVATE);
		String id = preferences.getString("id", null);
		if (id == null) {
			id = String.valueOf(1000000000000000000L + (long) (Math.random() * 8000000000000000000L));
			preferences.edit().putString("id", id).apply();
		}
		listener.onComplete(id);
	}
}
