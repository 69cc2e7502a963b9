/*
 * Base class for signed requests to the SDK server. A subclass supplies the service path and
 * whether to add base parameters, then calls get or post. send builds the URL as base plus
 * service, unless buildParams supplies its own RequestParams. It then adds the body produced by
 * buildRequestDTO, which can add app_id, channel, versions and time, sorts by key, computes an MD5
 * sign and appends sign and sign_type. The request goes through the shared HttpManager with a
 * 30-second connect timeout.
 */
package com.galvafen.sdk.request;

import android.text.TextUtils;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.Callback;
import com.galvafen.sdk.http.HttpManager;
import com.galvafen.sdk.http.HttpMethod;
import com.galvafen.sdk.http.RequestParams;
import com.galvafen.sdk.utils.DataFormatUtil;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.MD5;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 基础请求处理类
 */
public abstract class RequestDataHandler {

    /**
     * A single HttpManager shared by every handler instance.
     */
    private static HttpManager HTTP = HttpManager.getInstance();

    /**
     * Holds only the most recent request from send; a second call on the same handler replaces it,
     * so cancel reaches only that latest one.
     */
    private Callback.Cancelable mCancelable;

    /**取消本次请求*/
    public void cancel(){
        if(null != mCancelable){
            mCancelable.cancel();
        }
    }

    protected void get(String url, Map<String, String> paramsMap, RequestDataCallBack callBack){
        send(url, callBack, HttpMethod.GET, paramsMap);
    }

    protected void post(String url, Map<String, String> paramsMap, RequestDataCallBack callBack){
        send(url, callBack, HttpMethod.POST, paramsMap);
    }

    /**
     * GalvaFenGameSDK.isTest selects the test host or the live host; getService is appended to the
     * result.
     */
    protected String getCUrl(){
        return GalvaFenGameSDK.getInstance().isTest()?
                "https://api.test.sdk-host.example/" : "https://api.sdk-host.example/";
    }

    protected String getPUrl(){
        return GalvaFenGameSDK.getInstance().isTest()?
                "https://portal.test.sdk-host.example/" : "https://portal.sdk-host.example/";
    }

    /**请求的接口路径，拼接在基础url之后*/
    protected abstract String getService();

    protected abstract boolean isBuildBaseParam();
    /**可以自己实现自己想要的请求参数*/
    protected abstract RequestParams buildParams();

    private void send(String baseUrl, RequestDataCallBack callBack, HttpMethod method, Map<String, String> paramsMap){

        // When a subclass returns its own RequestParams, baseUrl and getService are not used for
        // the address.
        RequestParams params = buildParams();
        if(null == params){
            params = new RequestParams(baseUrl + getService());
        }

        // Base parameters are put into the caller's own map, so it is changed by the call; sign
        // and sign_type go only into the sorted copy.
        Map<String, String> dto = buildRequestDTO(paramsMap);
        Set<Map.Entry<String,String>> set = dto.entrySet();
        Iterator<Map.Entry<String,String>> it = set.iterator();
        while(it.hasNext()){
            Map.Entry<String, String> mapKeyValue = it.next();
            params.addBodyParameter(mapKeyValue.getKey(), mapKeyValue.getValue());
        }

        // 1000*30 = 30,000 ms.
        params.setConnectTimeout(1000*30);
        mCancelable = HTTP.request(method, params, callBack);
    }

    private Map<String, String> buildRequestDTO(Map<String, String> paramsMap){

        if(null == paramsMap){
            paramsMap = new HashMap<String, String>();
        }
        if(isBuildBaseParam()) {
            //添加基础参数
            paramsMap.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
            paramsMap.put("channel", DataFormatUtil.formatString(GalvaFenGameSDK.getInstance().getCurrChannel()));
            paramsMap.put("api_version", "1.0");
            paramsMap.put("sdk_version", "1.0");
            // Seconds since the epoch, not milliseconds.
            paramsMap.put("time", DataFormatUtil.formatString(System.currentTimeMillis() / 1000));
        }

        //排序
        Map<String, String> dto = sortMapByKey(paramsMap);
        //计算sign
        String sign = buildSign(dto);
        LogUtil.e("sign========" + sign);

        //添加sign
        dto.put("sign", sign);
        dto.put("sign_type", "MD5");

        return dto;
    }

    /**
     * 根据key 排序
     */
    private Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());

        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Same result as natural String order: it compares UTF-16 code units, so "Z" sorts before "a".
     */
    class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {//自定义比较器
            return str1.compareTo(str2);
        }
    }

    /**
     * Example: the sorted map {a=1, b=2} with secret S gives the string "a=1&b=2S", and its MD5 is
     * the sign. Entries with an empty key are skipped, and a null value is appended as the text
     * "null".
     */
    private String buildSign(Map<String, String> map){
        Set<Map.Entry<String,String>> set = map.entrySet();
        Iterator<Map.Entry<String,String>> it = set.iterator();
        StringBuilder strSb = new StringBuilder();
        while(it.hasNext()){
            Map.Entry<String, String> mapKeyValue = it.next();
            String key = mapKeyValue.getKey();
            String value = mapKeyValue.getValue();

            if(!TextUtils.isEmpty(key)){
                strSb.append(key).append("=").append(value).append("&");
            }
        }

        //去掉最后一个&
        strSb.deleteCharAt(strSb.lastIndexOf("&"));
        LogUtil.e(strSb.toString());
        // The secret key is appended directly after the last value, with no separator.
        strSb.append(GalvaFenGameSDK.getInstance().getSecretKey());

        return MD5.md5(strSb.toString());
    }

}
