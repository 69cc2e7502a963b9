/*
 * Forwards update checks to the shared DefaultSDKHandler, which ignores repeats while a check is
 * pending, and reports every method name as supported.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.model.IVersion;

public class DefaultVersionModel implements IVersion {

    public DefaultVersionModel(Activity context) {
	}

    @Override
    public void checkUpdate() {
        DefaultSDKHandler.getInstance().checkUpdate();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
