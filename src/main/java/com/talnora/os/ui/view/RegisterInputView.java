package com.talnora.os.ui.view;

import android.content.Context;
import android.widget.EditText;

/**
 * RegisterView's input fields: account, password, confirm password and email.
 */
public class RegisterInputView extends PageView {
	private final EditText[] edits;

	public RegisterInputView(Context context) {
		super(context);
		edits = new EditText[] { addEdit("efun_hint_account", false),
				addEdit("efun_hint_password", true),
				addEdit("efun_hint_confirm_password", true),
				addEdit("efun_hint_email", false) };
	}

	/**
	 * The four fields' texts in the order account, password, confirm password, email.
	 */
	public String[] getContentValues() {
		String[] values = new String[edits.length];
		for (int i = 0; i < edits.length; i++) {
			values[i] = edits[i].getText().toString();
		}
		return values;
	}
}
