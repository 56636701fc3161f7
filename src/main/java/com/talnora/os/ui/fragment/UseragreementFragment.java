/*
 * Terms-of-use page. initDatas configures the WebView, shows a loading dialog and loads the terms
 * URL, and each of the three buttons closes the page through finishFragment. The URL comes from
 * the dynamic-URL lookup for "useterms". When that lookup is empty, the URL is built from the
 * configured spa base URL plus a Chinese or English policy path chosen by the language.
 */
package com.talnora.os.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.os.ui.view.UseragreementView;

public class UseragreementFragment extends BaseFragment {
	private UseragreementView useragreemenView;
	private WebView webView = null;
	@Override
	protected View getContentView() {
		return new UseragreementView(mContext);
	}

	@Override
	protected void initViews() {
		useragreemenView = (UseragreementView) mView;
	}

	@Override
	protected void initDatas() {
		startShowWebview();
	}

	@Override
	protected void initListeners() {
		useragreemenView.getfinishUserAgreemBtn().setOnClickListener(this);
		useragreemenView.getConfirmViewBtn().setOnClickListener(this);
		useragreemenView.getCancelViewBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base onClick is empty, so only the checks below act.
		super.onClick(v);
		if (v == useragreemenView.getfinishUserAgreemBtn()) {
			finishFragment();
		} else if (v == useragreemenView.getConfirmViewBtn()) {
			finishFragment();
		} else if (v == useragreemenView.getCancelViewBtn()) {
			finishFragment();
		}
	}

	private void startShowWebview() {
		webView = useragreemenView.getWebView();
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webView.setWebChromeClient(new WebChromeClient());
		// A local dialog, separate from BaseFragment's static one; it can be cancelled by the user
		// and is dismissed in onPageFinished.
		final ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage("Loading...");
		dialog.setCancelable(true);
		dialog.show();
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every followed link loads in this same WebView rather than in another app, and
				// returning true marks the navigation as handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any SSL error cancels the load of that page.
				handler.cancel();
			}
		});
		EfunResourceUtil.findStringByName(mContext, "efunDynamicPreUrl");
		String spaUrl = EfunResourceUtil.findStringByName(mContext, "efunDynamicSpaUrl");

		// A non-empty dynamic URL is used as is, and the fallback below is skipped.
		String useterms = EfunDynamicUrl.getDynamicUrl(mContext,"useterms");

		// fall back to the default terms page when no dynamic url is configured
		if (TextUtils.isEmpty(useterms)) {
			spaUrl = EfunStringUtil.checkUrl(spaUrl);

			// Only the exact lower-cased language "zh_ch" selects the Chinese page; for example
			// "en_us" or "zh_tw" get the en_US page.
			if (language.equals("zh_ch")) {
				useterms = spaUrl+"policy/all/zh_CH/efun.html";
			} else {
                useterms = spaUrl+"policy/all/en_US/efun.html";
			}
		}

		if(language.equals("zh_ch")){
			webView.loadUrl(useterms);
		}else{
			webView.loadUrl(useterms);
		}

		// Logs the spa base URL, which is normalised only when the fallback path ran.
		Log.i("efun", spaUrl + "");
	}
}
