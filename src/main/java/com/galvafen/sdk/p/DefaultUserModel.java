/*
 * Adapts the user interface of the SDK to DefaultSDKHandler, with each override forwarding to the
 * shared handler instance. The constructor is what initializes that handler with the SDK params,
 * setting the orientation and debug flags, the destroy listener and the float view. The pay and
 * version models skip this step, so screens they launch get false flags until this model has been
 * constructed.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.model.UserExtraData;
import com.galvafen.sdk.model.GalvaFenUserAdapter;
import com.galvafen.sdk.utils.ArraysUtil;

public class DefaultUserModel extends GalvaFenUserAdapter {
	
	/**
	 * isSupportMethod reports only these six names; overridden methods such as showAccountCenter,
	 * showFloatMenu and hideFloatMenu are not listed.
	 */
	private String[] supportedMethods = new String[]{"login","logout","exit","submitExtraData","realNameRegister","queryAntiAddiction"};
	
	public DefaultUserModel(Activity context) {
		DefaultSDKHandler.getInstance().initSDK(GalvaFenGameSDK.getInstance().getSdkParams());

	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return ArraysUtil.contain(supportedMethods, methodName);
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		DefaultSDKHandler.getInstance().submitExtraData(extraData);
	}
	
	
	@Override
	public void login() {
		DefaultSDKHandler.getInstance().login();
	}
	@Override
	public void logout() {
		DefaultSDKHandler.getInstance().logout();
	}

	@Override
	public void exit() {
		DefaultSDKHandler.getInstance().exit();
	}

	@Override
	public boolean showAccountCenter() {
		return DefaultSDKHandler.getInstance().showAccountCenter();
	}

	@Override
	public void showFloatMenu() {
		DefaultSDKHandler.getInstance().showFloatMenu();
	}


	@Override
	public void hideFloatMenu() {
		DefaultSDKHandler.getInstance().hideFloatMenu();
	}


	@Override
	public void realNameRegister() {
		DefaultSDKHandler.getInstance().realNameRegister();
	}

	@Override
	public void queryAntiAddiction() {
		DefaultSDKHandler.getInstance().queryAntiAddiction();
	}
}
