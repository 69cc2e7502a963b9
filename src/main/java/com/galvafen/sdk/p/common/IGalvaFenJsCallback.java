package com.galvafen.sdk.p.common;

/**
 * 提供Js调用回调的接口
 */
public interface IGalvaFenJsCallback {
}
