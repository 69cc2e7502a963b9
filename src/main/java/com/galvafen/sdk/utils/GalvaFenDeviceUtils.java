/*
 * Builds a device identifier that stays the same for this install. A stored value is reused if
 * present. Otherwise the telephony id, then the Android id, then a random UUID is taken and passed
 * through MD5.md5. The result is stored under the key device_id through GalvaFenSharedPUtils, so
 * later calls return the stored value without touching the sources again.
 */
package com.galvafen.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class GalvaFenDeviceUtils {
    public static final String DEVICE_ID = "device_id";

    public static String getDeviceId(Context context) {
        String deviceId = GalvaFenSharedPUtils.getString(context, DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getLocalDeviceId(context);
            // getLocalDeviceId returns null when the permission check throws, so an empty or null
            // result here moves on to the Android id.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getLocalAndroidId(context);
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            // Only a newly derived id goes through MD5.md5; a stored value is returned as read, so
            // it is never transformed twice.
            deviceId = MD5.md5(deviceId);
            GalvaFenSharedPUtils.putString(context, DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getLocalAndroidId(Context context) {
        return
                Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
    }

    public static String getLocalDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // Without the phone-state permission, or on versions that keep the id from apps, the
            // next source is tried.
            return null;
        }

    }

}
