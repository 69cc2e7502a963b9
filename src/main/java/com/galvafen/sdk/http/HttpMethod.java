/*
 * Request methods for HttpManager: GET puts the form in the url query, POST puts it in the body.
 */
package com.galvafen.sdk.http;

public enum HttpMethod {
    GET,
    POST
}
