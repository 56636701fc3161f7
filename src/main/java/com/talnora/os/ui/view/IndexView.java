/*
 * Stacks the first page's six buttons: account login, play now, Facebook, Google, Twitter, VK.
 * Each is labelled through PageView.text in the assigned language.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.widget.Button;

/**
 * The first page: account login, play now, and the Facebook, Google, Twitter and VK logins.
 */
public class IndexView extends PageView {
	private final Button loginBtn;
	private final Button playNow;
	private final Button facebookBtn;
	private final Button googleBtn;
	private final Button twitter;
	private final Button vk;

	public IndexView(Context context) {
		// Each addButton call appends its button below the previous one, so this order is the
		// order on screen.
		super(context);
		loginBtn = addButton("efun_index_login");
		playNow = addButton("efun_index_play_now");
		facebookBtn = addButton("efun_index_facebook");
		googleBtn = addButton("efun_index_google");
		twitter = addButton("efun_index_twitter");
		vk = addButton("efun_index_vk");
	}

	public Button getLoginBtn() {
		return loginBtn;
	}

	public Button getPlayNow() {
		return playNow;
	}

	public Button getFacebookBtn() {
		return facebookBtn;
	}

	public Button getGoogleBtn() {
		return googleBtn;
	}

	public Button getTwitter() {
		return twitter;
	}

	public Button getVK() {
		return vk;
	}
}
