/*
 * Posts a caller-built parameter map to the pay/getOrderID service under getCUrl. Because base
 * parameters are off, only the given keys plus sign and sign_type are sent.
 */
package com.galvafen.sdk.request;

import com.galvafen.sdk.http.RequestParams;

import java.util.Map;

/**
 * 从服务器获取订单号
 */
public class GalvaFenServerBuildOrderHandler extends RequestDataHandler{

    @Override
    protected boolean isBuildBaseParam() {
        return false;
    }

    @Override
    protected String getService() {
        return "pay/getOrderID";
    }

    @Override
    protected RequestParams buildParams() {
        return null;
    }

    /**
     * 请求数据
     */
    public void load(Map paramsMap, RequestDataCallBack callback){
        post(getCUrl(), paramsMap, callback);
    }
}
