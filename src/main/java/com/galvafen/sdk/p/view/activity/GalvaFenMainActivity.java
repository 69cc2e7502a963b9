/*
 * Hosts the SDK's login and account screens in one container view and ties them to the SDK's
 * listener callbacks. onCreate registers the activity with GalvaFenGameSDK as both user and SDK
 * listener, then picks a starting screen from the int action extra. With no special action it
 * either replays the token string saved in shared preferences or shows the login screen. Each goTo
 * method swaps a fragment into xy_main_view and appends it to mFragments, and onBackPressed walks
 * that list as a hand-kept back stack. login and guestLogin send requests, store the returned
 * token and report it to the SDK, while onResult and onLoginResult save the token and close the
 * activity on the success code. isGuest, getUserTypeName and getUsername read fields out of that
 * same stored token string.
 */
package com.galvafen.sdk.p.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galvafen.sdk.IGalvaFenSDKListener;
import com.galvafen.sdk.IGalvaFenUserListener;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.p.request.GalvaFenGuestLoginHandler;
import com.galvafen.sdk.p.request.GalvaFenLoginRequestHandler;
import com.galvafen.sdk.p.view.GalvaFenBaseActivity;
import com.galvafen.sdk.p.view.fragment.GalvaFenAccountBindFragment;
import com.galvafen.sdk.p.view.fragment.GalvaFenAccountLoginFragment;
import com.galvafen.sdk.p.view.fragment.GalvaFenAgreementFragment;
import com.galvafen.sdk.p.view.fragment.GalvaFenRealNameFragment;
import com.galvafen.sdk.p.view.fragment.GalvaFenRegisterFragment;
import com.galvafen.sdk.p.view.fragment.GalvaFenUserCenterFragment;
import com.galvafen.sdk.p.view.fragment.GalvaFenWelcomeFragment;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.utils.GalvaFenDeviceUtils;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆主界面
 * 
 */
public class GalvaFenMainActivity extends GalvaFenBaseActivity implements IGalvaFenSDKListener,
        IGalvaFenUserListener {
    
    /**
     * Intent extra key whose int value selects the first screen in onCreate; the FLAG_ constants
     * below are its values, and any other value, including the default 0, takes the login path.
     */
    public static final String ACTION = "action";
    
    public static final int FLAG_FLOATCLICK = 1; // 悬浮球
    
    public static final int FLAG_BIND_ACCOUNT = 2; // 账号绑定
    
    public static final int FLAG_REALNAME_AUTH = 3; // 实名认证
    
    public static final int FLAG_USER_CENTER = 4; // 用户中心
    
    public String mLastAccount;

    public String mLastPwd;

    public String mLastVerPhone;

    public String mLastVerCode;

    /**
     * Static field shared by every instance of the activity, initialised to an empty string rather
     * than null.
     */
    public static String mLastLoginAccount = "";
    
    /**
     * Set to true only on the auto-login path in onCreate; onLoginResult reads it to decide
     * whether a failed result should fall back to the login screen.
     */
    public boolean isAutoLogin = false;

    /**
     * Hand-kept back stack of the fragments shown in xy_main_view, with the top last. Fragments
     * are swapped with replace and never added to the FragmentManager back stack, so onBackPressed
     * relies on this list alone.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    private View mRootView;
    
    /**
     * SDK user id taken from the launch intent, kept across recreation through onSaveInstanceState
     * and onRestoreInstanceState, and returned by getSdkUserId.
     */
    private String mUserId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy ties the listener lifetime to the activity,
        // so SDK results reach onResult and onLoginResult only while it exists.
        GalvaFenGameSDK.getInstance().addUserListener(this);
        GalvaFenGameSDK.getInstance().addSDKListener(this);
        setContentView(GalvaFenResourceUtil.getLayout(this, "xy_activity_main_layout"));
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens over the input
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mRootView = findViewById(GalvaFenResourceUtil.getId(this, "xy_main_view"));
        isAutoLogin = false;
        mUserId = getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_USER_ID);

        // A missing extra yields 0, which falls through to the default branch.
        int action = getIntent().getIntExtra(ACTION, 0);
        switch (action) {
            // When the user is not logged in nothing is shown and the stack stays empty, so Back
            // is ignored.
            case FLAG_FLOATCLICK: // 浮点登陆/账户中心
                // The float and user-center actions both open the user center, and only when a
                // token is stored.
                if (isLogined()) {
                    goToUserCenterFragment();
                }
                break;
            case FLAG_BIND_ACCOUNT: // 账号绑定
                // Account binding and real-name screens open without checking isLogined.
                goToAccountBindFragment();
                break;
            case FLAG_REALNAME_AUTH: // 实名认证
                goToRealNameFragment();
                break;
            case FLAG_USER_CENTER: // 用户中心
                if (isLogined()) {
                    goToUserCenterFragment();
                }
                break;
            default: // 自动登陆/普通登陆
                if (isLogined()) {
                    // A stored token means auto-login: the backdrop turns transparent and a
                    // progress dialog stays up while the saved session is replayed.
                    isAutoLogin = true;
                    setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_transparent"));
                    showProgressDialog(false);
                    // Guest sessions are renewed with a fresh guest request keyed on the device
                    // id; other accounts hand the stored token straight to the SDK with the same
                    // code the login callbacks send on success (100003).
                    if (isGuest()) {
                        guestLogin();
                    } else {
                        GalvaFenGameSDK.getInstance().onResult(
                                100003,
                                GalvaFenSharedPUtils.getString(this,
                                        GalvaFenConstant.GALVAFEN_KEY_TOKEN, ""));
                    }
                } else {
                    // With no token the login screen becomes the only entry of mFragments, so
                    // onBackPressed ignores Back there.
                    goToAccountLoginFragment();
                }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only mUserId is saved; mFragments and isAutoLogin start fresh when a new instance is
        // created.
        outState.putString(GalvaFenConstant.GALVAFEN_KEY_USER_ID, mUserId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mUserId = savedInstanceState.getString(GalvaFenConstant.GALVAFEN_KEY_USER_ID);
    }

    /**
     * Logged in means a non-empty string is stored under galvafen_key_token2. Its content is not
     * checked here.
     */
    public boolean isLogined() {
        String token = GalvaFenSharedPUtils.getString(this, GalvaFenConstant.GALVAFEN_KEY_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * True only when the stored token parses as a JSON object whose "type" is 1. An empty or
     * non-JSON token throws JSONException, which is caught, so the result is false; a missing
     * "type" counts as 0.
     */
    public boolean isGuest() {
        String info = GalvaFenSharedPUtils.getString(this, GalvaFenConstant.GALVAFEN_KEY_TOKEN, "");
        boolean flag = false;
        try {
            JSONObject jobj = new JSONObject(info);
            int type = 0;
            if (jobj.has("type")) {
                type = jobj.getInt("type");
            }
            flag = type == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }
    
    /**
     * Returns the "type_name" field of the stored token JSON, or an empty string when the field is
     * absent or the token does not parse.
     */
    public String getUserTypeName() {
        String info = GalvaFenSharedPUtils.getString(this, GalvaFenConstant.GALVAFEN_KEY_TOKEN, "");
        String typeName = "";
        try {
            JSONObject jobj = new JSONObject(info);
            if (jobj.has("type_name")) {
                typeName = jobj.getString("type_name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return typeName;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both listener types registered in onCreate are removed, so the SDK stops calling into a
        // destroyed activity.
        GalvaFenGameSDK.getInstance().removeListener(IGalvaFenUserListener.class, this);
        GalvaFenGameSDK.getInstance().removeListener(IGalvaFenSDKListener.class, this);
    }

    /**
     * Clears mFragments before adding the login fragment, so it becomes the bottom and only entry;
     * called at start-up and again when an auto-login result is not a success.
     */
    public void goToAccountLoginFragment() {
        mFragments.clear();
        // Each goTo method sets this semi-opaque backdrop; only onBackPressed switches to
        // transparent, and only when returning to the user center.
        setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_cc000000"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment originFragment = GalvaFenAccountLoginFragment.newInstance(this);
        ft.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), originFragment)
                .commitAllowingStateLoss();
        mFragments.add(originFragment);
    }

    /**
     * Unlike goToAccountLoginFragment, this and the remaining goTo methods push onto mFragments
     * without clearing it, so Back returns to the screen that opened them.
     */
    public void goToSignInFragment() {
        setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_cc000000"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment originFragment = GalvaFenRegisterFragment.newInstance(this);
        ft.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), originFragment)
                .commitAllowingStateLoss();
        mFragments.add(originFragment);
    }
    
    public void goToAgreementFragment() {
        setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_cc000000"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment originFragment = GalvaFenAgreementFragment.newInstance(this);
        ft.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), originFragment)
                .commitAllowingStateLoss();
        mFragments.add(originFragment);
    }

    public void goToRealNameFragment() {
        setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_cc000000"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment originFragment = GalvaFenRealNameFragment.newInstance(this);
        ft.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), originFragment)
                .commitAllowingStateLoss();
        mFragments.add(originFragment);
    }

    public void goToUserCenterFragment() {
        setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_cc000000"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment originFragment = GalvaFenUserCenterFragment.newInstance(this);
        ft.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), originFragment)
                .commitAllowingStateLoss();
        mFragments.add(originFragment);
    }

    public void goToAccountBindFragment() {
        setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_cc000000"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment originFragment = GalvaFenAccountBindFragment.newInstance(this);
        ft.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), originFragment)
                .commitAllowingStateLoss();
        mFragments.add(originFragment);
    }

    @Override
    public void finish() {
        super.finish();

        // With the list cleared, any later onBackPressed on this instance returns at the
        // empty-stack check.
        mFragments.clear();
        overridePendingTransition(0, 0);// 去除activity切换动画
    }

    /**
     * Example: with [login, register] the top is register, so the keyboard is hidden, login is put
     * back into the container and register is popped, leaving [login], where further Back presses
     * do nothing.
     */
    @Override
    public void onBackPressed() {
        if (mFragments.size() <= 0) {
            return;
        }

        Fragment topFragment = mFragments.get(mFragments.size() - 1);
        // Back is ignored while the login or welcome screen is on top, so it cannot close the
        // activity from these screens.
        if (topFragment instanceof GalvaFenAccountLoginFragment
                || topFragment instanceof GalvaFenWelcomeFragment) {
            return;
        }

        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // With a single entry, for example the user center opened from the float button, Back is
        // handed to the base class instead of swapping fragments.
        if (1 == mFragments.size()) {
            super.onBackPressed();
        } else {
            final Fragment previousFragment = mFragments.get(mFragments.size() - 2);
            // Returning to the user center makes the backdrop transparent.
            if(previousFragment instanceof GalvaFenUserCenterFragment){
                setBackgroundColor(GalvaFenResourceUtil.getColor(this, "xy_color_transparent"));
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(GalvaFenResourceUtil.getId(this, "xy_main_view"), previousFragment)
                    .commitAllowingStateLoss();
            // The top entry is removed only after the previous fragment has been committed back
            // into the container.
            mFragments.remove(mFragments.size() - 1);
        }
    }

    /**
     * Posts to the UI thread so it can be called from request callbacks; the value from
     * GalvaFenResourceUtil.getColor is passed to setBackgroundResource as a resource id.
     */
    private void setBackgroundColor(final int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRootView.setBackgroundResource(color);
            }
        });
    }

    /**
     * Expects a JSON string with an int "status". 100003 closes the activity; any other status
     * returns to the login screen only during auto-login, otherwise the current screen stays.
     * Input without "status", or not JSON, throws JSONException, which is caught after the
     * progress dialog has already been hidden.
     */
    @Override
    public void onLoginResult(String result) {
        try {
            hideProgressDialog();
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            if (100003 == status) {
                finish();
            } else {
                if (isAutoLogin) {
                    goToAccountLoginFragment();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogoutResult(String result) {
        // The result is shown as a toast only in debug mode.
        if (GalvaFenGameSDK.getInstance().isDebug() && !TextUtils.isEmpty(result)) {
            GalvaFenToast.showToastShort(GalvaFenMainActivity.this, result);
        }
    }

    /**
     * Only code 100003 is acted on: its value is saved as the token, which then makes isLogined
     * true and feeds isGuest, getUserTypeName and getUsername.
     */
    @Override
    public void onResult(int resultCode, String value) {
        switch (resultCode) {
            case 100003: // 登录成功，保存token
                GalvaFenSharedPUtils.putString(GalvaFenMainActivity.this, GalvaFenConstant.GALVAFEN_KEY_TOKEN,
                        value);
                break;
            default:
                break;
        }
    }
    
    /** 登录请求 */
    public void login(final String username, final String pwd) {
        // fail hides the progress dialog, reports 100004 with the message and shows a toast unless
        // the code is NOT_NETWORK or UNKNOWN. assembly stores data.toString() as the token and
        // reports it with 100003. A null data leaves both the token and the SDK untouched.
        GalvaFenLoginRequestHandler login = new GalvaFenLoginRequestHandler();
        login.submit(username, pwd, new RequestDataCallBack() {
            @Override
            protected void fail(int code, String message) {
                GalvaFenMainActivity.this.hideProgressDialog();
                GalvaFenGameSDK.getInstance().onResult(
                        100004, message);
                if (code != NOT_NETWORK && code != UNKNOWN) {
                    GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), message);
                }
            }
            @Override
            protected void assembly(Object data, String extraData) {
                if (data != null) {
                    String value = data.toString();
                    GalvaFenSharedPUtils.putString(GalvaFenMainActivity.this,
                            GalvaFenConstant.GALVAFEN_KEY_TOKEN, value);
                    GalvaFenGameSDK.getInstance().onResult(
                            100003, value);
                }
            }
        });
    }
    
    /**
     * 游客登录
     * 
     */
    public void guestLogin() {
        // Same callback handling as login, but keyed on the device id from GalvaFenDeviceUtils;
        // onCreate calls it when isGuest finds type 1 in the stored token.
        GalvaFenGuestLoginHandler guestLogin = new GalvaFenGuestLoginHandler();
        guestLogin.submit(GalvaFenDeviceUtils.getDeviceId(this), new RequestDataCallBack() {
            @Override
            protected void fail(int code, String message) {
                GalvaFenMainActivity.this.hideProgressDialog();
                GalvaFenGameSDK.getInstance().onResult(
                        100004, message);
                if (code != NOT_NETWORK && code != UNKNOWN) {
                    GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), message);
                }
            }
            @Override
            protected void assembly(Object data, String extraData) {
                if (data != null) {
                    String value = data.toString();
                    GalvaFenSharedPUtils.putString(GalvaFenMainActivity.this,
                            GalvaFenConstant.GALVAFEN_KEY_TOKEN, value);
                    GalvaFenGameSDK.getInstance().onResult(
                            100003, value);
                }
            }
        });
    }
    
    public String getSdkUserId() {
        return mUserId;
    }
    
    /**
     * Empty when not logged in; otherwise the "username" field of the stored token JSON, or empty
     * if that field is absent or the token does not parse.
     */
    public String getUsername() {
        if (!isLogined()) {
            return "";
        } else {
            String info = GalvaFenSharedPUtils.getString(this, GalvaFenConstant.GALVAFEN_KEY_TOKEN, "");
            String result = "";
            try {
                JSONObject jobj = new JSONObject(info);
                if (jobj.has("username")) {
                    result = jobj.getString("username");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
