/*
 * Stacks the account login page: an account field, a masked password field, the login button, and
 * a plain text line that LoginFragment uses as the link to registration.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Account login page: account and password fields, the login button and a link to registering.
 */
public class LoginView extends PageView {
	private final EditText accountEdit;
	private final EditText passwordEdit;
	private final Button loginBtn;
	private final TextView registerLink;

	public LoginView(Context context) {
		super(context);
		accountEdit = addEdit("efun_hint_account", false);
		passwordEdit = addEdit("efun_hint_password", true);
		loginBtn = addButton("efun_login");
		// A TextView rather than a button; it reacts to taps only through the click listener that
		// LoginFragment sets on it.
		registerLink = addText("efun_register_link");
	}

	public EditText getAccountEdit() {
		return accountEdit;
	}

	public EditText getPasswordEdit() {
		return passwordEdit;
	}

	public Button getLoginBtn() {
		return loginBtn;
	}

	public TextView getRegisterLink() {
		return registerLink;
	}
}
