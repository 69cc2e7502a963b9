/*
 * Connects the game to a pluggable user component and turns login callbacks into login results for
 * the SDK. The first getInstance call builds the instance, and its constructor registers a
 * listener with GalvaFenGameSDK. On code 100003 the listener treats the message as a key and
 * exchanges it for a token on the main thread; on 100004 and 100005 it passes the message straight
 * to onLoginResult. init must run before the account methods do anything, because each of them
 * does nothing while the component is null.
 */
package com.galvafen.sdk.model;

import com.galvafen.sdk.IGalvaFenSDKListener;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.request.GalvaFenUTokenRequestHandler;
import com.galvafen.sdk.utils.ComponentFactory;
import com.galvafen.sdk.utils.LogUtil;

import org.json.JSONObject;

public class GalvaFenUser {
	private static GalvaFenUser instance = null;

	/**
	 * Stays null until init runs, and also if the factory returns null; every delegating method
	 * checks it, so each one does nothing or returns false in that state.
	 */
	private IUser userComponent;

    private GalvaFenUTokenRequestHandler mRequestHandler;
	/**
	 * Codes other than the three handled here are ignored; the listener only exists once
	 * getInstance has been called.
	 */
	private GalvaFenUser() {
        GalvaFenGameSDK.getInstance().addSDKListener(
                new IGalvaFenSDKListener() {
                    @Override
                    public void onResult(int resultCode, String msg) {

                        switch (resultCode) {
                            case 100003: {
                                // Here msg is the key for the token request, not text meant for
                                // display.
                                getToken(msg);
                                break;
                            }
                            case 100004: {
                                String result = GalvaFenGameConfig.buildResult(resultCode, msg, null);
                                GalvaFenGameSDK.getInstance().onLoginResult(result);
                                break;
                            }
                            case 100005: {
                                String result = GalvaFenGameConfig.buildResult(resultCode, msg, null);
                                GalvaFenGameSDK.getInstance().onLoginResult(result);
                                break;
                            }
                        }
                    }
                }
        );

        mRequestHandler = new GalvaFenUTokenRequestHandler();
	}

	public static GalvaFenUser getInstance() {
		if (instance == null) {
			instance = new GalvaFenUser();
		}
		return instance;
	}

    /**
     * Runs on the main thread and passes the key to the token request handler. On success it
     * stores the returned user id with the SDK, then reports a 100003 result whose data holds only
     * the token. On failure it reports the handler's error code and message.
     */
    private void getToken(final String key) {
        GalvaFenGameSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {

                mRequestHandler.load(key, new RequestDataCallBack() {

                    @Override
                    protected void assembly(Object response, String info) {
                        try {

                            JSONObject jsonData = (JSONObject) response;
                            // A missing sdkUserID or token becomes an empty string instead of an
                            // error, so a reply lacking both still reports success with an empty
                            // token.
                            String sdkUserId = jsonData.has("sdkUserID") ? jsonData.getString("sdkUserID") : "";
                            GalvaFenGameSDK.getInstance().setSdkUserId(sdkUserId);

                            String token = jsonData.has("token") ? jsonData.getString("token") : "";
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("token", token);
                            String result = GalvaFenGameConfig.buildResult(100003, "login success!", dataJson);
                            GalvaFenGameSDK.getInstance().onLoginResult(result);
                            // In debug or test mode the whole result string is also shown in a
                            // short toast.
                            if (GalvaFenGameSDK.getInstance().isDebug() || GalvaFenGameSDK.getInstance().isTest()) {
                                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), result);
                            }
                        } catch (Exception e) {
                            // A parsing failure before onLoginResult, including a response that is
                            // not a JSONObject, is only logged, and no login result is sent for
                            // that attempt.
                            LogUtil.e("", e);
                        }
                    }

                    @Override
                    protected void fail(int errorCode, String info) {
                        LogUtil.e("login fail!code =" + errorCode + ",message =" + info);
                        String result = GalvaFenGameConfig.buildResult(errorCode, info, null);
                        GalvaFenGameSDK.getInstance().onLoginResult(result);
                    }
                });
            }
        });
    }
	
	public void exit() {
		if (userComponent != null) {
			userComponent.exit();
		}
	}
	
	/**
	 * Returns false both before init and when the component does not report showAccountCenter
	 * support; hasSwitchLogin follows the same pattern for switchLogin.
	 */
	public boolean hasAccountCenter(){
		if (userComponent == null) {
			return false;
		}
		return userComponent.isSupportMethod("showAccountCenter");
	}
	
	public boolean hasSwitchLogin(){
		if (userComponent == null) {
			return false;
		}
		return userComponent.isSupportMethod("switchLogin");
	}
	
	public void hideFloatMenu() {
		if (userComponent != null) {
			userComponent.hideFloatMenu();
		}
	}

	/**
	 * Asks the factory for component kind 1 and casts the result to IUser; if the factory returns
	 * null, the other methods stay no-ops.
	 */
	public void init() {
		userComponent = (IUser) ComponentFactory.getInstance().initComponent(1);
	}
	
	public void login() {
		if (userComponent != null) {
			userComponent.login();
		}
	}
	
	public void logout() {
		if (userComponent != null) {
			userComponent.logout();
		}
	}
	
	public void queryAntiAddiction() {
		if (userComponent != null) {
			userComponent.queryAntiAddiction();
		}
	}
	
	public void realNameRegister() {
		if (userComponent != null) {
			userComponent.realNameRegister();
		}
	}
	
	public void showAccountCenter() {
		if (userComponent != null) {
			userComponent.showAccountCenter();
		}
	}
	
	public void showFloatMenu() {
		if (userComponent != null) {
			userComponent.showFloatMenu();
		}
	}

	public void submitExtraData(UserExtraData data) {
		if (userComponent != null) {
			userComponent.submitExtraData(data);
		}
	}

	public void switchLogin() {
		if (userComponent != null) {
			userComponent.switchLogin();
		}
	}
}
