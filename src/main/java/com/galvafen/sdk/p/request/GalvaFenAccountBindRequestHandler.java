/*
 * Sends the account_bind service request that binds a guest uid to an account with a username and
 * password.
 */
package com.galvafen.sdk.p.request;

import com.galvafen.sdk.http.RequestParams;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.request.RequestDataHandler;

import java.util.HashMap;
import java.util.Map;

/****
 *
 * 游客账号绑定为正式账号
 *
 */
public class GalvaFenAccountBindRequestHandler extends RequestDataHandler {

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
        return "account_bind";
    }

    /**
     * Puts uid, username and password in a map and hands it with getPUrl() to the inherited post,
     * whose outcome reaches the callback.
     */
    public void submit(String uid, String username, String pwd, RequestDataCallBack callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("username", username);
        map.put("password", pwd);
        post(getPUrl(), map, callback);
    }
}
