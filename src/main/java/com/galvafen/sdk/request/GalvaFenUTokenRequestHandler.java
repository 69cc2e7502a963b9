/*
 * Asks user/getToken for a user's token. The user name goes under the key "extension", and because
 * isBuildBaseParam returns true, app_id, channel, the two versions and time are added before
 * signing.
 */
package com.galvafen.sdk.request;

import com.galvafen.sdk.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户信息（token）handler
 */
public class GalvaFenUTokenRequestHandler extends RequestDataHandler{

    @Override
    protected boolean isBuildBaseParam() {
        return true;
    }

    @Override
    protected String getService() {
        return "user/getToken";
    }

    @Override
    protected RequestParams buildParams() {
        return null;
    }

    public void load(String userName, RequestDataCallBack callback){
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("extension", userName);
        post(getCUrl(), paramsMap, callback);
    }

}
