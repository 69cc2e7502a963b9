// Stand-in for the LeanCloud push service (not served): keeps what setDefaultPushCallback was
// given, nothing more.
package com.avos.avoscloud;

import android.content.Context;

public class PushService {
    private static Context sContext;
    private static Class<?> sCallback;

    public static void setDefaultPushCallback(Context context, Class<?> callback) {
        sContext = context;
        sCallback = callback;
    }
}
