package com.galvafen.sdk.p.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvafen.sdk.p.view.GalvaFenBaseActivity;

import java.nio.charset.StandardCharsets;

/**
 * Loads a web page into a WebView with JavaScript on and the callback reachable from the page as
 * window.galvafen.
 */
public class GalvaFenWebJsHandler {
    public static final String JS_NAME = "galvafen";

    private GalvaFenBaseActivity mActivity;
    private WebView mWebView;
    private String mUrl;
    private boolean isLoading;

    public GalvaFenWebJsHandler(GalvaFenBaseActivity activity, WebView webView, String url) {
        mActivity = activity;
        mWebView = webView;
        mUrl = url;
    }

    /** Shows the activity's progress dialog while a page loads. */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /** "POST" sends paramStr as the body; any other method appends it to the url's query. */
    public void handler(IGalvaFenJsCallback callback, String paramStr, String method) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(callback, JS_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (isLoading) {
                    mActivity.showProgressDialog(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mActivity.hideProgressDialog();
            }
        });
        if ("POST".equalsIgnoreCase(method)) {
            mWebView.postUrl(mUrl, TextUtils.isEmpty(paramStr) ? new byte[0] : paramStr.getBytes(StandardCharsets.UTF_8));
        } else if (TextUtils.isEmpty(paramStr)) {
            mWebView.loadUrl(mUrl);
        } else {
            mWebView.loadUrl(mUrl + (mUrl.contains("?") ? "&" : "?") + paramStr);
        }
    }
}
