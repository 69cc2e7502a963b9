/*
 * Forwards payment requests to the shared DefaultSDKHandler instance and reports every method name
 * as supported; the Activity argument is not kept.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.model.IPay;
import com.galvafen.sdk.model.PayParams;

public class DefaultPayModel implements IPay {

    public DefaultPayModel(Activity context) {
    }


    @Override
    public void pay(PayParams params) {
        DefaultSDKHandler.getInstance().pay(params);
    }


    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

}
