package com.galvafen.sdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * Looks up resource ids by type and name in the app's own package at runtime.
 */
public class GalvaFenResourceUtil {
    private static final String TAG = GalvaFenResourceUtil.class.getSimpleName();

    private static int get(Context context, String type, String resourceId) {
        // getIdentifier returns 0 when no resource of that type and name exists. The warning is
        // logged but 0 is still returned, so callers must check the id before using it.
        int id = context.getResources().getIdentifier(resourceId, type, context.getPackageName());
        if (id <= 0) {
            Log.w(TAG, "resource " + type + "." + resourceId + " is not defined!");
        }
        return id;
    }

    /**
     * Each getter below only fixes the resource type passed to get.
     */
    public static int getAnim(Context context, String resourceId) {
        return get(context, "anim", resourceId);
    }

    public static int getArray(Context context, String resourceId) {
        return get(context, "array", resourceId);
    }

    public static int getColor(Context context, String resourceId) {
        return get(context, "color", resourceId);
    }

    public static int getDimen(Context context, String resourceId) {
        return get(context, "dimen", resourceId);
    }

    public static int getDrawable(Context context, String resourceId) {
        return get(context, "drawable", resourceId);
    }

    public static int getId(Context context, String resourceId) {
        return get(context, "id", resourceId);
    }

    public static int getLayout(Context context, String resourceId) {
        return get(context, "layout", resourceId);
    }

    public static int getRaw(Context context, String resourceId) {
        return get(context, "raw", resourceId);
    }

    public static int getString(Context context, String resourceId) {
        return get(context, "string", resourceId);
    }

    public static int getStyle(Context context, String resourceId) {
        return get(context, "style", resourceId);
    }
}
