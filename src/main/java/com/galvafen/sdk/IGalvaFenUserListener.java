package com.galvafen.sdk;

/**
 * Login and logout results, as the JSON text built by GalvaFenGameConfig.buildResult.
 */
public interface IGalvaFenUserListener {
    void onLoginResult(String result);

    void onLogoutResult(String result);
}
