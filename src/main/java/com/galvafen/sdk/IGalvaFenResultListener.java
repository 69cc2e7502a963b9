package com.galvafen.sdk;

/**
 * Update-check and anti-addiction results for the game, registered with
 * GalvaFenGameSDK.addListener(IGalvaFenResultListener.class, listener).
 */
public interface IGalvaFenResultListener {
    void onCheckUpdateResult(String result);

    void onQueryAntiAddiction(String result);
}
