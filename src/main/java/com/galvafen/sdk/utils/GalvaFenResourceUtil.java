/*
 * Looks up resource ids by name and type at run time in the calling app's own package. Each public
 * getter only fixes the type string and delegates to get. get logs a warning when the lookup fails
 * but still returns the id, so callers receive 0 for an undefined name and must check it before
 * use.
 */
package com.galvafen.sdk.utils;

import android.content.Context;
import android.util.Log;

public class GalvaFenResourceUtil {
    private static final String TAG = GalvaFenResourceUtil.class.getSimpleName();

    private static int get(Context context, String type, String resourceName) {
        // getIdentifier searches the package named by getPackageName, which is the host app's, and
        // returns 0 when no resource of that type and name exists there.
        int id = context.getResources().getIdentifier(resourceName, type, context.getPackageName());
        // A missing resource is not treated as an error: after the warning the 0 id is handed back
        // unchanged.
        if (id <= 0) {
            Log.w(TAG, "resource " + type + "." + resourceName + " is not defined!");
        }
        return id;
    }

    public static int getAnim(Context context, String resourceName) {
        return get(context, "anim", resourceName);
    }

    public static int getArray(Context context, String resourceName) {
        return get(context, "array", resourceName);
    }

    public static int getColor(Context context, String resourceName) {
        return get(context, "color", resourceName);
    }

    public static int getDimen(Context context, String resourceName) {
        return get(context, "dimen", resourceName);
    }

    public static int getDrawable(Context context, String resourceName) {
        return get(context, "drawable", resourceName);
    }

    public static int getId(Context context, String resourceName) {
        return get(context, "id", resourceName);
    }

    public static int getLayout(Context context, String resourceName) {
        return get(context, "layout", resourceName);
    }

    public static int getRaw(Context context, String resourceName) {
        return get(context, "raw", resourceName);
    }

    public static int getString(Context context, String resourceName) {
        return get(context, "string", resourceName);
    }

    public static int getStyle(Context context, String resourceName) {
        return get(context, "style", resourceName);
    }
}
