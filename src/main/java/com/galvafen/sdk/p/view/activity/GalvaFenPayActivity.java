/*
 * Hosts the payment screens in one container view and drives order creation. onCreate registers as
 * an SDK listener and opens the fixed- or unfixed-amount screen. The goto methods swap fragments
 * into xy_main_view and push them onto mFragments, which onBackPressed pops. pay reads the order
 * fields from the launching intent and submits an order request. On success it either starts
 * AliPay with the returned param_str or opens a web payment screen with url, param_str and method,
 * while onResult hides the progress dialog for the payment result codes and closes the activity on
 * 100009.
 */
package com.galvafen.sdk.p.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvafen.sdk.IGalvaFenSDKListener;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.p.model.AliPay;
import com.galvafen.sdk.p.request.GalvaFenOrderRequestHandler;
import com.galvafen.sdk.p.view.GalvaFenBaseActivity;
import com.galvafen.sdk.p.view.fragment.GalvaFenPayFragment;
import com.galvafen.sdk.p.view.fragment.GalvaFenPayUnFixedFragment;
import com.galvafen.sdk.p.view.fragment.GalvaFenWebPayFragment;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GalvaFenPayActivity extends GalvaFenBaseActivity implements IGalvaFenSDKListener{
	
	/**
	 * Hand-kept back stack of shown fragments, top last; it is never cleared before a push, so
	 * every goto call adds an entry.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	
	private View mRootView;
	
	/**
	 * Static, shared by all instances, and reset to empty in every onCreate.
	 */
	public static String mLastOrderId = ""; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GalvaFenGameSDK.getInstance().addSDKListener(this);
		setContentView(GalvaFenResourceUtil.getLayout(this, "xy_activity_pay_layout"));
		mLastOrderId = "";
		mRootView = findViewById(GalvaFenResourceUtil.getId(this, "xy_main_view"));
		// A fixed-amount payment starts on GalvaFenPayFragment with the intent extras. Otherwise the
		// unfixed-amount screen opens.
		boolean isFixedPay = getIntent().getBooleanExtra(GalvaFenConstant.GALVAFEN_KEY_IS_FIXED_PAY, false);
		if(isFixedPay){
			// A null currency skips the yuan-to-cent conversion, so the money extra already in the
			// intent passes through unchanged.
			gotoPayFragment(null);
		}else{
			gotoPayUnFixedFragment();
		}
	}
	
	public void gotoPayFragment(String lastcurrency) {
		setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_cc000000"));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		GalvaFenPayFragment originFragment = GalvaFenPayFragment.newInstance(this);
		if (!TextUtils.isEmpty(lastcurrency)) {
			// 元转换为分
			Float priceHere = Float.valueOf(lastcurrency);
			// Rounded to the nearest cent, for example "2.10" becomes 210 stored as "210". Text
			// that is not numeric makes Float.valueOf throw NumberFormatException.
			int centMoney = Math.round(priceHere * 100);
			// Writing back into the activity's own intent means pay() later reads the converted
			// amount too. Rounding instead of a plain int cast keeps a float product that lands
			// just below a whole cent count from being truncated one cent low.
			getIntent().putExtra(GalvaFenConstant.GALVAFEN_KEY_MONEY, "" + centMoney);
		}
		// The fragment receives the whole intent extras bundle, including any converted money.
		originFragment.setArguments(getIntent().getExtras());
		ft.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), originFragment).commitAllowingStateLoss();
		mFragments.add(originFragment);
	}
	
	public void gotoPayUnFixedFragment() {
		setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_cc000000"));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		GalvaFenPayUnFixedFragment originFragment = GalvaFenPayUnFixedFragment.newInstance(this);
		originFragment.setArguments(getIntent().getExtras());
		ft.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), originFragment).commitAllowingStateLoss();
		mFragments.add(originFragment);
	}
	
	public void gotoWebPayFragment(String url, String paramStr, String method) {
		setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_cc000000"));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The web pay screen gets the order response fields directly rather than the intent
		// extras.
		GalvaFenWebPayFragment originFragment = GalvaFenWebPayFragment.newInstance(this, url, paramStr, method);
		ft.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), originFragment).commitAllowingStateLoss();
		mFragments.add(originFragment);
	}
	
	/**
	 * Posts to the UI thread so the change applies whichever thread calls the goto methods.
	 */
	private void setBackgroundColor(final int color) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRootView.setBackgroundResource(color);
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		mFragments.clear();
		overridePendingTransition(0, 0);// 去除activity切换动画
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		GalvaFenGameSDK.getInstance().removeListener(IGalvaFenSDKListener.class, this);
	}
	
	/**
	 * Back is never ignored here: with one or no entries it finishes, so the first payment screen
	 * always closes the activity. Otherwise it restores the previous fragment and pops the top;
	 * for example [payUnFixed, pay, webPay] becomes [payUnFixed, pay], then [payUnFixed], then the
	 * activity finishes.
	 */
	@Override
	public void onBackPressed() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (1 >= mFragments.size()) {
			finish();
		} else {
			final Fragment previousFragment = mFragments.get(mFragments.size() - 2);
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), previousFragment).commitAllowingStateLoss();
			mFragments.remove(mFragments.size() - 1);
		}
	}
	
	public void pay(final String payType){
		// Every order field comes from the launching intent. galvafen_key_money may already hold the
		// amount rewritten by gotoPayFragment.
		if (null != getIntent()) {
			// 获取透传内容
			final String cpOrderNo = getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_CP_ORDER_NO);
			final String currency = getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_CURRENCY);
			final String extension = getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_EXTENSION);
			final String money = getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_MONEY);
			final String userId = getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_USER_ID);
			final String serverId = getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_SERVER_ID);
			final String serverName = getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_SERVER_NAME);
			final String productName = getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_PRODUCT_NAME);
			final String productDesc = getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_PRODUCT_DESC);
			GalvaFenOrderRequestHandler order = new GalvaFenOrderRequestHandler();
			order.submit(payType, cpOrderNo, currency, extension, money, userId, serverId, serverName, productName, productDesc, new RequestDataCallBack() {
				@Override
				protected void fail(int code, String message) {
					GalvaFenPayActivity.this.hideProgressDialog();
					
					if(GalvaFenGameSDK.getInstance().isDebug()){
						GalvaFenToast.showToastLong(GalvaFenPayActivity.this, "code="+code +",msg="+message);
					}
					// Reports 1000010 with a fixed text rather than the server message; this
					// activity's onResult handles that code by hiding the progress dialog again,
					// if the SDK delivers it here.
					GalvaFenGameSDK.getInstance().onResult(1000010, "get order error!");
					if (code != NOT_NETWORK && code != UNKNOWN) {
						GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), message);
					}
				}
				
				@Override
				protected void assembly(Object data, String extraData) {
					GalvaFenPayActivity.this.hideProgressDialog();
					
					// data is expected to be the order response as a JSONObject; each of
					// param_str, url and method defaults to empty when missing.
					final JSONObject object = (JSONObject) data;
					try {
						String paramStr = "";
						String url = "";
						String method = "";
						if (object.has("param_str")) {
							paramStr = object.getString("param_str");
						}
						if (object.has("url")) {
							url = object.getString("url");
						}
						if (object.has("method")) {
							method = object.getString("method");
						}
						
						// Only the "alipay" type pays in-app, on the UI thread; every other
						// payType goes to the web pay screen.
						if("alipay".equals(payType)){
							final String finalParam = paramStr;
							GalvaFenPayActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AliPay.getInstance().pay(finalParam);
								}
							});
						}else{
							GalvaFenPayActivity.this.gotoWebPayFragment(url, paramStr, method);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onResult(int resultCode, String msg) {
		// 100009 is the only code that closes the activity; 1000010 to 1000012 just hide the
		// progress dialog, and any other code is ignored.
		switch (resultCode) {
		case 100009:
			hideProgressDialog();
			finish();
			break;
		case 1000010:
			hideProgressDialog();
			break;
		case 1000011:
			hideProgressDialog();
			break;
		case 1000012:
			hideProgressDialog();
			break;
		default:
			break;
		}
	}
}
