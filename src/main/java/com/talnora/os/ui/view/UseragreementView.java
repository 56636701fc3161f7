/*
 * Stacks the user agreement page: a back button, a WebView for the terms, then the agree and
 * disagree buttons. Nothing is loaded into the WebView here.
 */
package com.talnora.os.ui.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Button;

/**
 * User agreement page: a back button, the terms in a WebView, then agree and disagree buttons.
 */
public class UseragreementView extends PageView {
	private final Button finishUserAgreemBtn;
	private final WebView webView;
	private final Button confirmViewBtn;
	private final Button cancelViewBtn;

	public UseragreementView(Context context) {
		super(context);
		finishUserAgreemBtn = addButton("efun_back");
		webView = new WebView(context);
		// A height of 0 with weight 1 makes the WebView take all the height the three buttons
		// leave.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		confirmViewBtn = addButton("efun_agree");
		cancelViewBtn = addButton("efun_disagree");
	}

	public Button getfinishUserAgreemBtn() {
		return finishUserAgreemBtn;
	}

	public WebView getWebView() {
		return webView;
	}

	public Button getConfirmViewBtn() {
		return confirmViewBtn;
	}

	public Button getCancelViewBtn() {
		return cancelViewBtn;
	}
}
