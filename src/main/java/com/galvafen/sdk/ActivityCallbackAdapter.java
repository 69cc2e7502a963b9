package com.galvafen.sdk;

/**
 * IActivityCallback with nothing to do by default, so a listener overrides only what it needs.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void onDestroy() {
    }
}
