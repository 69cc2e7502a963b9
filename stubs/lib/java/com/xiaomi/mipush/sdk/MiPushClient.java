// Stand-in for the Xiaomi push client (not served): registerPush records the app id, app key and
// the context's package, so a run can tell whether registration happened.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String sAppId;
    private static String sAppKey;
    private static String sPackageName;

    public static void registerPush(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
        sPackageName = context.getPackageName();
    }

    /** The app id of the last registration, or null if registerPush was never called. */
    public static String getRegisteredAppId() {
        return sAppId;
    }
}
