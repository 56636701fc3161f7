/*
 * Builds the bind page from top to bottom in the order the views are added: account, password,
 * confirm, bind, back. Its hints and labels are string resources found through PageView.text in
 * the assigned language.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

/**
 * Bind page: account name, password and confirm password fields, the bind button and a back button.
 */
public class AccountManagerView extends PageView {
	private final EditText accountEdit;
	private final EditText passwordEdit;
	private final EditText confirmEdit;
	private final Button bindBtn;
	private final Button backBtn;

	public AccountManagerView(Context context) {
		super(context);
		accountEdit = addEdit("efun_hint_account", false);
		// The password and confirm fields mask their input; the account field shows plain text.
		passwordEdit = addEdit("efun_hint_password", true);
		confirmEdit = addEdit("efun_hint_confirm_password", true);
		bindBtn = addButton("efun_bind");
		backBtn = addButton("efun_back");
	}

	public EditText getAccountEdit() {
		return accountEdit;
	}

	public EditText getPasswordEdit() {
		return passwordEdit;
	}

	public EditText getConfirmEdit() {
		return confirmEdit;
	}

	public Button getBindBtn() {
		return bindBtn;
	}

	public Button getBackBtn() {
		return backBtn;
	}
}
