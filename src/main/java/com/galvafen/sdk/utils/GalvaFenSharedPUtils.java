/*
 * Reads and writes strings in the app-private SharedPreferences file "galvafen_sdk". Each write
 * and remove uses commit, which writes synchronously, so the change is stored when the call
 * returns.
 */
package com.galvafen.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values (token, device id, ...) in one SharedPreferences file.
 */
public class GalvaFenSharedPUtils {
    private static final String NAME = "galvafen_sdk";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        getSP(context).edit().remove(key).commit();
    }
}
