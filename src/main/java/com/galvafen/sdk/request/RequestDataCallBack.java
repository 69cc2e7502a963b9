/*
 * Reduces HTTP callback events to two abstract outcomes: assembly for a good reply and fail for
 * everything else. onSuccess parses the body as a JSON object with status, message and data.
 * Status 200 with data goes to assembly. Any other status goes to fail with the server's own code
 * and message. Cancellation, transport errors and parse errors go to fail with UNKNOWN (104).
 * Subclasses implement only assembly and fail, and onFinished does nothing.
 */
package com.galvafen.sdk.request;

import com.galvafen.sdk.common.Callback;
import com.galvafen.sdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理web接口回调数据 简单封装
 */
public abstract class RequestDataCallBack implements Callback.CommonCallback<String> {
    /**
     * Server status values compared against the "status" field of the reply; only CODE_SUCCESS is
     * tested here.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_GAME_NONE = 1400100002;
    public static final int CODE_CHANNEL_NONE = 1400100003;
    public static final int CODE_MASTER_NONE = 1400100004;
    public static final int CODE_AUTH_FAILED = 1400100005;
    public static final int CODE_USER_NONE = 1400100006;
    public static final int CODE_VERIFY_FAILED = 1400100008;
    public static final int CODE_TOKEN_ERROR = 1400100009;
    public static final int CODE_MONEY_ERROR = 1400100010;
    public static final int CODE_ORDER_ERROR = 1400100011;
    public static final int CODE_SIGN_ERROR = 1400100012;
    public static final int UNKNOWN = 104;
    public static final int NOT_NETWORK = 0;

    @Override
    public void onCancelled(Callback.CancelledException e) {
        fail(UNKNOWN, e.getMessage());
    }

    @Override
    public void onError(Throwable e, boolean isOnCallback) {
        fail(UNKNOWN, "request error!");
    }

    @Override
    public void onSuccess(String response) {

        try{
            LogUtil.e("result==="+ response);
            JSONObject result = new JSONObject(response);

            // opt returns null only when the "data" key is absent; an explicit JSON null arrives
            // as JSONObject.NULL and reaches the last assembly branch. getInt and getString throw
            // if status or message is missing, which ends in fail(104).
            Object data = result.opt("data");
            int status = result.getInt("status");
            String message = result.getString("message");

            if(CODE_SUCCESS == status){
                if(data == null){
                    fail(status, "data is null!!!");
                }else{
                    // For example, {...} goes to assembly as a JSONObject, [...] as a JSONArray,
                    // and a string or number as the raw value. The token argument is always "".
                    if(data instanceof JSONObject){
                        assembly(result.getJSONObject("data"), "");
                    }else if(data instanceof JSONArray){
                        assembly(result.getJSONArray("data"), "");
                    }else{
                        assembly(data, "");
                    }
                }
            }else{
                fail(status, message);
            }
        }catch (JSONException e){
            e.printStackTrace();
            fail(UNKNOWN, e.getMessage());
        }catch (Exception ex){
            fail(UNKNOWN, ex.getMessage());
        }
    }

    @Override
    public void onFinished() {

    }


    protected abstract void assembly(Object data, String token);
    protected abstract void fail(int code, String msg);
}
