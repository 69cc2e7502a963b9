/*
 * Queries the anti-addiction verification status of a user through the service verify_addiction,
 * with base parameters enabled and nothing from buildParams.
 */
package com.galvafen.sdk.p.request;

import com.galvafen.sdk.http.RequestParams;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.request.RequestDataHandler;

import java.util.HashMap;
import java.util.Map;

/****
 *
 * 查询验证防沉迷信息
 *
 */
public class GalvaFenQueryAntiAddictionHandler extends RequestDataHandler {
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
        return "verify_addiction";
    }

    /**
     * The only added field is uid, posted as given. The result reaches callback, not a return
     * value.
     */
    public void load(String uid, RequestDataCallBack callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        post(getPUrl(), map, callback);
    }
}
