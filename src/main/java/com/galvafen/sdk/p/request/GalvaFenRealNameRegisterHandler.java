/*
 * Submits real-name information under the service update_addiction, with base parameters enabled
 * and no parameters from buildParams.
 */
package com.galvafen.sdk.p.request;

import com.galvafen.sdk.http.RequestParams;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.request.RequestDataHandler;

import java.util.HashMap;
import java.util.Map;

/****
 *
 * 向平台提交实名认证的信息
 *
 */
public class GalvaFenRealNameRegisterHandler extends  RequestDataHandler{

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
        return "update_addiction";
    }

    /**
     * The three values are posted unchanged under uid, real_name and idcard. Nothing is validated
     * or masked here before posting.
     */
    public void submit(String uid,String realName,String idcard,RequestDataCallBack callback){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("real_name", realName);
        map.put("idcard", idcard);
        post(getPUrl(), map, callback);
    }
}
