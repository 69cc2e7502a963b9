/*
 * Sends an order-creation request under the service name create_order, with base parameters
 * enabled and no parameters from buildParams. The caller supplies all order fields to submit,
 * which posts them to getPUrl() and reports through the callback.
 */
package com.galvafen.sdk.p.request;

import com.galvafen.sdk.http.RequestParams;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.request.RequestDataHandler;

import java.util.HashMap;
import java.util.Map;

/****
 *
 * 用于SDK向平台发送订单请求
 *
 */
public class GalvaFenOrderRequestHandler extends RequestDataHandler {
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
        return "create_order";
    }

    /**
     * Each argument is copied unchanged into its own snake_case key, so money and the ids travel
     * as the strings given. HashMap keeps no key order, null values are stored as null, and
     * nothing is checked or formatted here.
     */
    public void submit(String paymentType, String cpOrderNo,
                       String currency, String extension, String money,
                       String userId, String serverId, String serverName,
                       String productName, String productDesc,
                       RequestDataCallBack callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("payment_type", paymentType);
        map.put("cp_order_no", cpOrderNo);
        map.put("currency", currency);
        map.put("extension", extension);
        map.put("money", money);
        map.put("user_id", userId);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("product_name", productName);
        map.put("product_desc", productDesc);
        post(getPUrl(), map, callBack);
    }
}
