/*
 * Requests an automatic guest registration by filling the base hooks with no parameters of its
 * own, base parameters on and service auto_register.
 */
package com.galvafen.sdk.p.request;

import com.galvafen.sdk.http.RequestParams;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.request.RequestDataHandler;

import java.util.HashMap;
import java.util.Map;

/********************
 * 获取游客登录的数据
 *********/

public class GalvaFenGuestLoginHandler extends RequestDataHandler {

    @Override
    protected RequestParams buildParams() {
        return null;
    }

    @Override
    protected boolean isBuildBaseParam() {
        return true;
    }

    @Override
    protected String getService() {
        return "auto_register";
    }

    /**
     * ssid is sent unchanged under the key ssid. A null value is kept, because HashMap accepts
     * null values.
     */
    public void submit(String ssid, RequestDataCallBack callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ssid", ssid);
        post(getPUrl(), map, callback);
    }

}
