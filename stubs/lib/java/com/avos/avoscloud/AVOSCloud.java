// Stand-in for the LeanCloud SDK entry point (not served): keeps what initialize and
// setDebugLogEnabled were given, nothing more.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    private static Context sContext;
    private static String sAppId;
    private static String sAppKey;
    private static boolean sDebugLogEnabled;

    public static void initialize(Context context, String appId, String appKey) {
        sContext = context;
        sAppId = appId;
        sAppKey = appKey;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        sDebugLogEnabled = enabled;
    }
}
