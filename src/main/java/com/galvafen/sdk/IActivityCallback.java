package com.galvafen.sdk;

/**
 * Lifecycle of the game's host activity, handed on by GalvaFenGameSDK.onDestroy.
 */
public interface IActivityCallback {
    void onDestroy();
}
