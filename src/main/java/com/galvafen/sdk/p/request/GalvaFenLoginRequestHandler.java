/*
 * Sends the login service request with a username and password. GalvaFenRegisterRequestHandler
 * reuses submit and changes only the service name.
 */
package com.galvafen.sdk.p.request;

import com.galvafen.sdk.http.RequestParams;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.request.RequestDataHandler;

import java.util.HashMap;
import java.util.Map;

/****
 *
 * 账号密码登录
 *
 */
public class GalvaFenLoginRequestHandler extends RequestDataHandler {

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
        return "login";
    }

    /**
     * Builds the two-field map and posts it to getPUrl(). A subclass that overrides getService
     * sends the same fields to its own service.
     */
    public void submit(String username, String pwd, RequestDataCallBack callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", pwd);
        post(getPUrl(), map, callback);
    }
}
