/*
 * Carries one request's url, form parameters and timeout to HttpManager.send, which encodes the
 * parameters in insertion order.
 */
package com.galvafen.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The url, body parameters and timeout of one request.
 */
public class RequestParams {
    private String uri;
    /**
     * LinkedHashMap keeps the order of addBodyParameter calls. Adding a name again replaces its
     * value but keeps its first position.
     */
    private Map<String, String> bodyParams = new LinkedHashMap<String, String>();
    /**
     * 15 seconds in milliseconds, applied to both connecting and reading.
     */
    private int connectTimeout = 15 * 1000;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
