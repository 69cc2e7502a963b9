/*
 * Shows a payment page in a WebView and turns the page's JavaScript calls into SDK results.
 * newInstance stores the url, param string and method as fragment arguments. onCreateView reads
 * them back, inflates a layout looked up by name, and passes the WebView, the values and the
 * JavaScript callback to GalvaFenWebJsHandler. The page then calls payCallback, finish or back on
 * the host GalvaFenPayActivity.
 */
package com.galvafen.sdk.p.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.p.common.IGalvaFenJsCallback;
import com.galvafen.sdk.p.common.GalvaFenWebJsHandler;
import com.galvafen.sdk.p.view.GalvaFenBaseFragment;
import com.galvafen.sdk.p.view.activity.GalvaFenPayActivity;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于加载web页面的fragment，支持jsbridge通信机制
 */
public class GalvaFenWebPayFragment extends GalvaFenBaseFragment{

    /**
     * Set twice: directly in newInstance, and again from getActivity in onCreateView, so a
     * fragment the system re-creates still gets it.
     */
    private GalvaFenPayActivity mActivity;
    private String mParamStr;
    private String mMethod;
    private String mUrl;

    private GalvaFenWebJsHandler mWebJsHandler;
    private WebView mWebView;

    private IGalvaFenJsCallback mJsCallback = new IGalvaFenJsCallback() {
        @JavascriptInterface
        public void payCallback(String payResponse){
            LogUtil.e("webpay payCallback===="+ payResponse );
            // An empty or null response counts as a failure, with no JSON parsing.
            if(TextUtils.isEmpty(payResponse)){
                GalvaFenGameSDK.getInstance().onResult(1000010, "pay fail!");
                return;
            }
            try {
                JSONObject json = new JSONObject(payResponse);
                // For example, {"status":"success"} gives 100009. Any other status value gives
                // 1000010, and a missing "status" key throws JSONException, which also gives
                // 1000010.
                if(TextUtils.equals(json.getString("status"), "success")){
                    GalvaFenGameSDK.getInstance().onResult(100009, "pay success!");
                }else{
                    GalvaFenGameSDK.getInstance().onResult(1000010, "pay fail!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                GalvaFenGameSDK.getInstance().onResult(1000010, "pay fail!");
            }
        }

        @JavascriptInterface
        public void finish(){
            mActivity.finish();
        }

        @JavascriptInterface
        public void back(){
            mActivity.onBackPressed();
        }
    };

    public static GalvaFenWebPayFragment newInstance(GalvaFenPayActivity activity,
                                                  String url, String paramStr, String method) {
        GalvaFenWebPayFragment payFragment = new GalvaFenWebPayFragment();
        payFragment.mActivity = activity;
        // Kept as arguments, which a fragment that the system re-creates gets back.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("param_str", paramStr);
        args.putString("method", method);
        payFragment.setArguments(args);
        return payFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be a GalvaFenPayActivity.
        mActivity = (GalvaFenPayActivity) getActivity();
        mParamStr = getArguments().getString("param_str");
        mUrl = getArguments().getString("url");
        mMethod = getArguments().getString("method");
        View view = inflater.inflate(GalvaFenResourceUtil.getLayout(mActivity, "xy_fragment_web_pay_layout"), container, false);
        mWebView = (WebView) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_pay_webview"));

        mWebJsHandler = new GalvaFenWebJsHandler(mActivity, mWebView, mUrl);
        // The loading flag is set before handler() so that it is already in place when the page
        // setup starts.
        mWebJsHandler.setLoading(true);
        mWebJsHandler.handler(mJsCallback, mParamStr, mMethod);
        return view;
    }

}
