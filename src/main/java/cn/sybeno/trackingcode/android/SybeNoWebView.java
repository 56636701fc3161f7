package cn.sybeno.trackingcode.android;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that loads the tracking requests. The tracking server's page replies through the
 * JavaScript interface "SybeNoTracking": SybeNoTracking.NCTrackingCallback(status, sid, expired).
 */
class SybeNoWebView extends WebView
{
    
    SybeNoWebView(Context context)
    {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "SybeNoTracking");
        setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description
                    , String failingUrl)
            {
                // A failed load brings no reply, so the next attempt is allowed here.
                SybeNoLogic.getInstance().resetRealRequst();
            }
        });
    }
    
    static class Bridge
    {
        @JavascriptInterface
        public void NCTrackingCallback(int status, String sid, int expired)
        {
            SybeNoLogic.getInstance().NCTrackingCallback(status, sid, expired);
        }
    }
    
}
