/*
 * Requests version information by filling the base-class hooks with no parameters of its own, base
 * parameters enabled and the service name version. load then posts to getPUrl() with no extra map.
 */
package com.galvafen.sdk.p.request;

import com.galvafen.sdk.http.RequestParams;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.request.RequestDataHandler;

/*****
 * 请求检测更新
 */
public class GalvaFenCheckUpdateHandler extends RequestDataHandler{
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
        return "version";
    }

    public void load(RequestDataCallBack callBack) {
        post(getPUrl(), null, callBack);
    }
}
