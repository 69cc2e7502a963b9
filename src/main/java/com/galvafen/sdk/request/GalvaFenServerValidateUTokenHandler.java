/*
 * Checks a login token by posting it to user/verifyAccount under getCUrl. Base parameters are off,
 * so the signed body has only the "token" field plus sign and sign_type.
 */
package com.galvafen.sdk.request;

import com.galvafen.sdk.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录验证token
 */
public class GalvaFenServerValidateUTokenHandler extends RequestDataHandler{

    @Override
    protected boolean isBuildBaseParam() {
        return false;
    }

    @Override
    protected String getService() {
        return "user/verifyAccount";
    }

    @Override
    protected RequestParams buildParams() {
        return null;
    }

    public void load(String token, RequestDataCallBack callback){
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", token);
        post(getCUrl(), paramsMap, callback);
    }

}
