/*
 * Stacks the account page's three buttons. On screen the order is close, bind, logout, because
 * views appear in the order they are added, not in the order the fields are declared.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.widget.Button;

/**
 * Account page: close, logout and bind buttons.
 */
public class BindOrLogoutView extends PageView {
	private final Button finishAcconutBtn;
	private final Button logoutBtn;
	private final Button bindBtn;

	public BindOrLogoutView(Context context) {
		super(context);
		finishAcconutBtn = addButton("efun_close");
		bindBtn = addButton("efun_bind_account");
		logoutBtn = addButton("efun_logout");
	}

	public Button getfinishAcconutBtn() {
		return finishAcconutBtn;
	}

	public Button getLogoutBtnBtn() {
		return logoutBtn;
	}

	public Button getBindBtn() {
		return bindBtn;
	}
}
