package com.galvafen.sdk;

/**
 * SDK result codes (100003 login success, 100009 pay success, ...) with their message.
 */
public interface IGalvaFenSDKListener {
    void onResult(int resultCode, String msg);
}
