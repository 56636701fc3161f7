package com.talnora.os.ui.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.control.Controls;

/**
 * Base of the login window's page views: a vertical LinearLayout built in code, whose texts are
 * string resources looked up by name, in the display language that Controls carries.
 */
public class PageView extends LinearLayout {

	public PageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * The text named name with the language prefix that the toasts use (for example "en_us_"); the
	 * plain name, Simplified Chinese, where the language has none.
	 */
	protected String text(String name) {
		String language = Controls.instance().getAssignLanguage().toLowerCase();
		String text = language.isEmpty() ? null : EfunResourceUtil.findStringByName(getContext(), language + "_" + name);
		return TextUtils.isEmpty(text) ? EfunResourceUtil.findStringByName(getContext(), name) : text;
	}

	protected Button addButton(String textName) {
		Button button = new Button(getContext());
		button.setText(text(textName));
		addView(button);
		return button;
	}

	protected TextView addText(String textName) {
		TextView textView = new TextView(getContext());
		textView.setText(text(textName));
		addView(textView);
		return textView;
	}

	protected EditText addEdit(String hintName, boolean password) {
		EditText edit = new EditText(getContext());
		edit.setHint(text(hintName));
		edit.setSingleLine(true);
		if (password) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		addView(edit);
		return edit;
	}
}
