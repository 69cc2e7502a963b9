/*
 * Shows Android toasts right away: short ones from text or a string resource id, long ones from
 * text. Each call builds a new Toast.
 */
package com.galvafen.sdk.common;

import android.content.Context;
import android.widget.Toast;

public class GalvaFenToast {

    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
