/*
 * Builds the registration page: a nested RegisterInputView for the four fields, a row holding the
 * checkbox and the agreement link, then the register and back buttons. The checkbox is a plain
 * View whose background drawable shows its state, and it starts on efun_ui_choose_true.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * Registration page: the input fields, the agreement checkbox (ticked at first) with the link to
 * the agreement, the register button and a back button.
 */
public class RegisterView extends PageView {
	private final RegisterInputView inputLayoutView;
	private final View checkBox;
	private final TextView textView;
	private final Button registerBtn;
	private final Button finishRegisterBtn;

	public RegisterView(Context context) {
		super(context);
		inputLayoutView = new RegisterInputView(context);
		addView(inputLayoutView);
		// A LinearLayout is horizontal by default, so the checkbox and the link sit side by side.
		LinearLayout agreement = new LinearLayout(context);
		// Not a CheckBox: it has no checked state of its own, so code that toggles it must swap
		// the drawable.
		checkBox = new View(context);
		checkBox.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, "efun_ui_choose_true"));
		agreement.addView(checkBox);
		textView = new TextView(context);
		textView.setText(text("efun_agreement_link"));
		agreement.addView(textView);
		addView(agreement);
		registerBtn = addButton("efun_register");
		finishRegisterBtn = addButton("efun_back");
	}

	public RegisterInputView getInputLayoutView() {
		return inputLayoutView;
	}

	public View getCheckBox() {
		return checkBox;
	}

	public TextView getTextView() {
		return textView;
	}

	public Button getRegisterBtn() {
		return registerBtn;
	}

	public Button getfinishRegisterBtn() {
		return finishRegisterBtn;
	}
}
