/*
 * Holds the SDK's shared state in one lazily made instance: the game activity, the merged
 * settings, the SDK user id and listeners grouped by interface type. init must run first. It
 * stores the activity, loads the component list and settings through ComponentFactory, merges in
 * the game config, then builds the user, pay and version singletons. The on... methods fan one
 * event out to a copy of the matching listener list, calling each listener on the caller's thread.
 * runOnMainThread is how background work, such as a payment result, reaches listeners on the main
 * thread.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.model.GalvaFenPay;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.GalvaFenVersion;
import com.galvafen.sdk.utils.ComponentFactory;
import com.galvafen.sdk.utils.SDKTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's start and hub: settings, the game's activity, listeners and the SDK user id.
 */
public class GalvaFenGameSDK {
    private static GalvaFenGameSDK instance = null;

    /** Key of the test-host flag in developer_config.properties. */
    public static final String KEY_IS_TEST = "key_isTest";

    private Activity context;
    private GalvaFenSDKParams sdkParams;
    private String sdkUserId;
    /**
     * Bound to the main looper when the instance is made, so posts from any thread run on the main
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the interface a listener was registered under, such as IGalvaFenSDKListener.class.
     * The on... method for an event reads only that key.
     */
    private Map<Class, List<Object>> listeners = new HashMap<Class, List<Object>>();

    private GalvaFenGameSDK() {
    }

    public static GalvaFenGameSDK getInstance() {
        if (instance == null) {
            instance = new GalvaFenGameSDK();
        }
        return instance;
    }

    /**
     * Loads the component list and the settings (developer_config.properties, then the config,
     * which may be null), then builds the user, pay and version components.
     */
    public void init(Activity activity, GalvaFenGameConfig config) {
        context = activity;
        ComponentFactory.getInstance().init(activity);
        sdkParams = ComponentFactory.getInstance().getSDKConfigData(activity);
        sdkParams.addParams(config);
        GalvaFenUser.getInstance().init();
        GalvaFenPay.getInstance().init();
        GalvaFenVersion.getInstance().init();
    }

    public Activity getContext() {
        return context;
    }

    public GalvaFenSDKParams getSdkParams() {
        return sdkParams;
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns. From any other thread it runs
        // later, so callers must not rely on its effects right away.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void addSDKListener(IGalvaFenSDKListener listener) {
        addListener(IGalvaFenSDKListener.class, listener);
    }

    public void addUserListener(IGalvaFenUserListener listener) {
        addListener(IGalvaFenUserListener.class, listener);
    }

    public synchronized void addListener(Class type, Object listener) {
        List<Object> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<Object>();
            listeners.put(type, list);
        }
        // Uses equals, so registering the same listener twice under one type still calls it once
        // per event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(Class type, Object listener) {
        List<Object> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** A copy, so a listener may remove itself while it is called. */
    private synchronized List<Object> getListeners(Class type) {
        // An unknown type gives an empty list, so firing an event with no listeners does nothing.
        List<Object> list = listeners.get(type);
        return list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
    }

    public void onResult(int code, String msg) {
        for (Object l : getListeners(IGalvaFenSDKListener.class)) {
            ((IGalvaFenSDKListener) l).onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        for (Object l : getListeners(IGalvaFenUserListener.class)) {
            ((IGalvaFenUserListener) l).onLoginResult(result);
        }
    }

    public void onLogoutResult(String result) {
        for (Object l : getListeners(IGalvaFenUserListener.class)) {
            ((IGalvaFenUserListener) l).onLogoutResult(result);
        }
    }

    public void onCheckUpdateResult(String result) {
        for (Object l : getListeners(IGalvaFenResultListener.class)) {
            ((IGalvaFenResultListener) l).onCheckUpdateResult(result);
        }
    }

    public void onQueryAntiAddiction(String result) {
        for (Object l : getListeners(IGalvaFenResultListener.class)) {
            ((IGalvaFenResultListener) l).onQueryAntiAddiction(result);
        }
    }

    /** Hands the game activity's onDestroy on to the SDK's activity listeners. */
    public void onDestroy() {
        for (Object l : getListeners(IActivityCallback.class)) {
            ((IActivityCallback) l).onDestroy();
        }
    }

    public boolean isDebug() {
        // Both flags read false before init instead of failing. getAppId and getSecretKey have no
        // such guard and need init to have run.
        return sdkParams != null && sdkParams.getBoolean(GalvaFenConstant.KEY_IS_DEBUG);
    }

    public boolean isTest() {
        return sdkParams != null && sdkParams.getBoolean(KEY_IS_TEST);
    }

    public String getAppId() {
        return sdkParams.getString(GalvaFenConstant.KEY_APPID);
    }

    public String getSecretKey() {
        return sdkParams.getString(GalvaFenConstant.KEY_APPSECRET);
    }

    public String getCurrChannel() {
        return SDKTools.getLogicChannel(context);
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }
}
