/*
 * Implements the SDK's login, payment, exit and version operations behind one lazily created
 * instance that the pay, user and version models all forward to. initSDK must run first: it stores
 * the landscape and debug flags that every launched screen receives, registers a destroy listener
 * that tears down the float view and exit dialog, and builds the float view. Login, user-center
 * and real-name screens open GalvaFenMainActivity and payment opens GalvaFenPayActivity, each
 * started on the main thread; payment, logout, float menu, real-name and anti-addiction calls
 * first pass checkLogin. Anti-addiction and update checks go out through request handlers whose
 * callbacks report back through GalvaFenGameSDK result methods.
 */
package com.galvafen.sdk.p;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galvafen.sdk.ActivityCallbackAdapter;
import com.galvafen.sdk.IActivityCallback;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.GalvaFenSDKParams;
import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.UserExtraData;
import com.galvafen.sdk.p.common.GalvaFenDialogUtil;
import com.galvafen.sdk.p.request.GalvaFenCheckUpdateHandler;
import com.galvafen.sdk.p.request.GalvaFenQueryAntiAddictionHandler;
import com.galvafen.sdk.p.view.GalvaFenFloatView;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.activity.GalvaFenPayActivity;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSDKHandler {

    /**
     * Created on the first exit request and set back to null when the host activity is destroyed.
     */
    private Dialog mExitDialog;
    /**
     * Created by initFloatView; showFloatMenu and hideFloatMenu do nothing while it is still null.
     */
    private GalvaFenFloatView mFloatView;
    private GalvaFenQueryAntiAddictionHandler mAntiAddictionRequest;
    private GalvaFenCheckUpdateHandler mCheckUpdateHandler;
    /**
     * Both flags come from parseSDKParams and are forwarded to every screen started through
     * invokeActivity; checkLogin uses the SDK's own isDebug, not isDebugState.
     */
    private boolean isLandScape;
    private boolean isDebugState = false;
    /**
     * True while an update request is in flight; both request callbacks reset it, so a repeated
     * checkUpdate call is ignored only until the response arrives.
     */
    private boolean isCheckUpdate;
    private static DefaultSDKHandler instance = null;

    private DefaultSDKHandler() {
    }

    /**
     * Lazily creates the one handler that the pay, user and version models forward to, so state
     * such as the float view and orientation flags is shared between them.
     */
    public static DefaultSDKHandler getInstance() {
        if (instance == null) {
            instance = new DefaultSDKHandler();
        }
        return instance;
    }

    /**
     * Order matters: the flags are parsed before any screen can be launched, and the float view is
     * built on the context that is current at this moment.
     */
    void initSDK(GalvaFenSDKParams params) {
        parseSDKParams(params);
        initSDK();
        initFloatView();
    }

    private void parseSDKParams(GalvaFenSDKParams params) {
        isLandScape = params.getBoolean(GalvaFenConstant.KEY_IS_LANDSCAPE);
        isDebugState = params.getBoolean(GalvaFenConstant.KEY_IS_DEBUG);
    }


    /**
     * Dialog work runs on the UI thread. The dialog is built once per host activity and reused, so
     * the cancelable value from the first call stays in effect until that activity is destroyed.
     */
    private void showExitDialog(final boolean cancelable) {
        GalvaFenGameSDK.getInstance().getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A finishing activity cannot host a new dialog, so the request is dropped instead
                // of shown.
                if (GalvaFenGameSDK.getInstance().getContext().isFinishing()) {
                    return;
                }
                // Click listeners and the cancelable state are set only when the dialog is first
                // created; later calls just reshow the same dialog.
                if (mExitDialog == null) {
                    mExitDialog = GalvaFenDialogUtil.getCustomDialog(GalvaFenGameSDK.getInstance().getContext(),
                            GalvaFenResourceUtil.getLayout(GalvaFenGameSDK.getInstance().getContext(), "xy_dialog_exit_view"));
                    mExitDialog.findViewById(GalvaFenResourceUtil.getId(GalvaFenGameSDK.getInstance().getContext(), "xy_btn_cancel"))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideExitDialog();
                                }
                            });
                    mExitDialog.findViewById(GalvaFenResourceUtil.getId(GalvaFenGameSDK.getInstance().getContext(), "xy_btn_confirm"))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirm hides the float view before finishing the host
                                    // activity; the destroy listener registered in initSDK then
                                    // discards this dialog.
                                    hideFloatMenu();
                                    GalvaFenGameSDK.getInstance().getContext().finish();
                                }
                            });
                    // showExitDialog is private and only exit calls it, so this value is always
                    // false and Back does not dismiss the dialog.
                    mExitDialog.setCancelable(cancelable);
                }
                mExitDialog.show();
            }
        });

    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    public void hideExitDialog() {
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
    }

    private void initSDK() {

        // This listener is the only place the exit dialog reference is cleared and the float view
        // is hidden on destroy.
        GalvaFenGameSDK.getInstance().addListener(IActivityCallback.class, new ActivityCallbackAdapter() {
            @Override
            public void onDestroy() {
                hideFloatMenu();
                hideExitDialog();
                // The dialog belongs to the destroyed activity, so the next exit builds a new one.
                mExitDialog = null;
                super.onDestroy();
            }
        });
    }

    /**
     * Opens the main activity with no action extra and skips the login check; the float view click
     * also falls back to this when the user is logged out.
     */
    public void login() {
        GalvaFenGameSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(GalvaFenGameSDK.getInstance().getContext(), GalvaFenMainActivity.class);
                invokeActivity(GalvaFenGameSDK.getInstance().getContext(), intent);
            }
        });
    }

    /**
     * Only a logged-in user is logged out: removing the stored token makes later checkLogin calls
     * fail, and the game hears of it through onLogoutResult; otherwise nothing is reported.
     */
    public void logout() {
        if (checkLogin()) {
            GalvaFenSharedPUtils.remove(GalvaFenGameSDK.getInstance().getContext(), GalvaFenConstant.GALVAFEN_KEY_TOKEN);
            GalvaFenGameSDK.getInstance().onLogoutResult("logout success!");
        }
    }

    /**
     * Every SDK screen passes through here so it gets the same orientation and debug flags; both
     * are false if initSDK has not run.
     */
    private void invokeActivity(Context context, Intent intent) {
        intent.putExtra(GalvaFenConstant.KEY_IS_LANDSCAPE, isLandScape);
        intent.putExtra(GalvaFenConstant.KEY_IS_DEBUG, isDebugState);

        context.startActivity(intent);
    }


    /**
     * Does nothing when checkLogin fails, apart from the debug toast; otherwise copies the order
     * into extras for GalvaFenPayActivity on the main thread.
     */
    public void pay(final PayParams params) {
        if (checkLogin()) {

            GalvaFenGameSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_CP_ORDER_NO, params.getOrderID());
                    // Currency is always sent as CNY.
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_CURRENCY, "CNY");
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_EXTENSION, params.getExtension());
                    // Concatenating with an empty string turns the price into its default text
                    // form for the string extra.
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_MONEY, params.getPrice()+"");
                    // The user id comes from the SDK session, not from PayParams, so it matches
                    // the account that passed checkLogin.
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_USER_ID, GalvaFenGameSDK.getInstance().getSdkUserId());
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_SERVER_ID, params.getServerID());
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_SERVER_NAME, params.getServerName());
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_PRODUCT_ID, params.getProductId());
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_PRODUCT_NAME, params.getProductName());
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_PRODUCT_DESC, params.getProductDesc());
                    bundle.putBoolean(GalvaFenConstant.GALVAFEN_KEY_IS_FIXED_PAY, params.isFixedPay());
                    intent.setClass(GalvaFenGameSDK.getInstance().getContext(), GalvaFenPayActivity.class);
                    intent.putExtras(bundle);

                    invokeActivity(GalvaFenGameSDK.getInstance().getContext(), intent);
                }
            });
        }
    }

    /**
     * Shows a confirmation dialog; the activity finishes only when the user confirms.
     */
    public void exit() {
        showExitDialog(false);
    }

    /**
     * Only logs that reporting is unsupported; the extra data is not sent anywhere.
     */
    public void submitExtraData(UserExtraData userExtraData) {
        LogUtil.i("用户数据上报，功能暂不支持");
    }

    /**
     * Returns false after logging, so the caller sees the account center as unavailable.
     */
    public boolean showAccountCenter() {
        LogUtil.i("用户中心，功能暂不支持");
        return false;
    }


    /**
     * Needs both a login and a built float view; otherwise the call is ignored.
     */
    public void showFloatMenu() {
        if (checkLogin() && mFloatView != null) {
            mFloatView.show();
        }
    }

    /**
     * Unlike showFloatMenu this needs no login, so the destroy listener and the exit dialog can
     * hide the view at any time.
     */
    public void hideFloatMenu() {
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }

    /**
     * This and the float view click both open GalvaFenMainActivity. They are told apart only by the
     * "action" extra: 3 here, 4 there.
     */
    public void realNameRegister() {
        // Requires login; the SDK user id travels in the extras next to the action flag.
        if (checkLogin()) {
            GalvaFenGameSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(GalvaFenGameSDK.getInstance().getContext(), GalvaFenMainActivity.class);
                    bundle.putInt(GalvaFenMainActivity.ACTION, GalvaFenMainActivity.FLAG_REALNAME_AUTH);
                    bundle.putString(GalvaFenConstant.GALVAFEN_KEY_USER_ID, GalvaFenGameSDK.getInstance().getSdkUserId());
                    intent.putExtras(bundle);
                    invokeActivity(GalvaFenGameSDK.getInstance().getContext(), intent);
                }
            });
        }
    }

    public void queryAntiAddiction() {

        if (checkLogin()) {
            // A new request handler is created on each call and stored in the field, replacing any
            // earlier one.
            mAntiAddictionRequest = new GalvaFenQueryAntiAddictionHandler();
            mAntiAddictionRequest.load(GalvaFenGameSDK.getInstance().getSdkUserId(), new RequestDataCallBack() {

                @Override
                protected void fail(int code, String message) {
                    LogUtil.e("queryAntiAddiction fail!code=" + code + ",message=" + message);
                    GalvaFenGameSDK.getInstance().onQueryAntiAddiction("queryAntiAddiction fail!code=" + code + ",message=" + message);
                    GalvaFenGameSDK.getInstance().onResult(1000015, "queryAntiAddiction fail!code=" + code + ",message=" + message);
                }

                @Override
                protected void assembly(Object data, String ext) {
                    // The callback is expected to deliver a JSONObject; any other type throws
                    // ClassCastException here.
                    JSONObject jsonObject = (JSONObject) data;

                    try {
                        // A missing fcm key becomes -1, and -1 or any value outside 0 to 2 matches
                        // no case, so fcmStatus stays -1. Example: {"fcm":1} yields 1000020, {}
                        // yields -1.
                        int fcm = jsonObject.has("fcm") ? jsonObject.getInt("fcm") : -1;
                        int fcmStatus = -1;
                        // map the server's fcm value to a result code
                        switch (fcm) {
                            case 0:
                                fcmStatus = 1000019;
                                break;
                            case 1:
                                fcmStatus = 1000020;
                                break;
                            case 2:
                                fcmStatus = 1000021;
                                break;
                        }
                        JSONObject jsonData = new JSONObject();
                        jsonData.put(GalvaFenConstant.KEY_ANTIADDICTION, fcmStatus);
                        // The status is wrapped with code 1000014 for onQueryAntiAddiction, then
                        // onResult reports the same code with a fixed message.
                        String result=GalvaFenGameConfig.buildResult(1000014,"query anti addiction success!",jsonData);
                        GalvaFenGameSDK.getInstance().onQueryAntiAddiction(result);
                        GalvaFenGameSDK.getInstance().onResult(1000014, "QUERY_ANTIADDICTION_SUCCESS");

                    } catch (JSONException e) {
                        LogUtil.e("", e);
                    }
                }
            });
        }
    }

    public void checkUpdate() {
        // Skips the request while an earlier one is still outstanding.
        if (!isCheckUpdate) {
            isCheckUpdate = true;
            mCheckUpdateHandler = new GalvaFenCheckUpdateHandler();
            mCheckUpdateHandler.load(new RequestDataCallBack() {

                @Override
                protected void fail(int code, String message) {
                    isCheckUpdate = false;
                    LogUtil.e("checkUpdate fail!code=" + code + ",message=" + message);
                }

                @Override
                protected void assembly(Object data, String ext) {
                    isCheckUpdate = false;
                    JSONObject jsonObject = (JSONObject) data;
                    try {
                        // A missing version becomes -1, which checkVersionCode never treats as
                        // newer, so the result is no update.
                        int version = jsonObject.has("version") ? jsonObject.getInt("version") : -1;
                        String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
                        String url = jsonObject.has("download") ? jsonObject.getString("download") : "";
                        String versionName= jsonObject.has("version_name") ? jsonObject.getString("version_name") : "";
                        // Only the download url goes into the new-version result data; the
                        // no-update result carries null data.
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("url", url);
                        String result;
                        // Example: server version 12 against installed versionCode 10 reports
                        // 1000017; a server version of 10 or less, or a missing one, reports
                        // 1000018.
                        if (checkVersionCode(GalvaFenGameSDK.getInstance().getContext(), version)) {//有新版本
                            result=GalvaFenGameConfig.buildResult(1000017, "has new version!", jsonData);
                            GalvaFenGameSDK.getInstance().onResult(1000017, "has new version!");
                        }else {
                            result=GalvaFenGameConfig.buildResult(1000018, "no update!", null);
                            GalvaFenGameSDK.getInstance().onResult(1000018, "no update!");
                        }
                        GalvaFenGameSDK.getInstance().onCheckUpdateResult(result);

                    } catch (JSONException e) {
                        LogUtil.e("", e);
                    }
                }
            });
        }
    }


    /**
     * Newer means strictly greater than the installed versionCode; -1 marks an absent server value
     * and never counts.
     */
    private boolean checkVersionCode(Context context, int version) {
        return version!=-1&&version > getCurVersionCode(context);

    }

    /**
     * Falls back to 0 when package info is null or any error occurs; any positive server version
     * then counts as newer.
     */
    private int getCurVersionCode(Context context) {
        int result = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pinfo != null)
                result = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
        return result;
    }


    private void initFloatView() {
        // Bound to the context that is current when initSDK runs.
        mFloatView = new GalvaFenFloatView(GalvaFenGameSDK.getInstance().getContext());
        mFloatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click while logged out starts login instead of opening the user center.
                if (!checkLogin()) {
                    login();
                } else {
                    GalvaFenGameSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.setClass(GalvaFenGameSDK.getInstance().getContext(), GalvaFenMainActivity.class);
                            // Unlike login, this launch carries an ACTION extra of
                            // FLAG_USER_CENTER together with the SDK user id.
                            bundle.putInt(GalvaFenMainActivity.ACTION, GalvaFenMainActivity.FLAG_USER_CENTER);
                            bundle.putString(GalvaFenConstant.GALVAFEN_KEY_USER_ID, GalvaFenGameSDK.getInstance().getSdkUserId());
                            intent.putExtras(bundle);
                            invokeActivity(GalvaFenGameSDK.getInstance().getContext(), intent);
                        }
                    });
                }
            }
        });
    }


    /**
     * Logged in means both a non-empty stored "galvafen_key_token2" and a non-empty SDK user id. In
     * debug mode every rejected call also shows a toast.
     */
    private boolean checkLogin() {
        // Starts true and flips only when the token or user id is empty; TextUtils.isEmpty also
        // treats null as empty.
        boolean result = true;
        if (TextUtils.isEmpty(GalvaFenSharedPUtils.getString(GalvaFenGameSDK.getInstance().getContext(), GalvaFenConstant.GALVAFEN_KEY_TOKEN, "")) || TextUtils.isEmpty(GalvaFenGameSDK.getInstance().getSdkUserId())) {
            result = false;

            if (GalvaFenGameSDK.getInstance().isDebug()) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请先登录！");
            }
        }

        return result;
    }

}
