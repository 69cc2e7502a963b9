/*
 * Logging front for android.util.Log that is active only in debug mode. Each method checks
 * GalvaFenGameSDK.isDebug first. Only when that flag is set does it build a tag naming the calling
 * class, method and source line, then pass the message to the Log call of the same level. The tag
 * is read from the stack, so these methods must be called directly by the code that should appear
 * in the tag.
 */
package com.galvafen.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.galvafen.sdk.GalvaFenGameSDK;

public class LogUtil {

    private LogUtil()
    {
    }

    /**
     * Public and mutable. When set to empty, the tag is just the caller part, with no prefix.
     */
    public static String customTagPrefix = "galvafen_log";

    private static String generateTag()
    {
        // Stack index 0 is generateTag, 1 is the LogUtil method, and 2 is the code that called
        // LogUtil. Calling generateTag from anywhere else would tag the wrong frame.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name after the last dot. An inner class keeps its "$"
        // suffix.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
        return tag;
    }

    /**
     * The debug check comes before generateTag, so no stack walk is done when logging is off.
     */
    public static void d(String content)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.d(tag, content);
        }
    }

    public static void d(String content, Throwable tr)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.d(tag, content, tr);
        }
    }

    /**
     * The request and fragment code uses this level for ordinary traces such as replies and signs;
     * they appear only in debug mode.
     */
    public static void e(String content) {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.e(tag, content);
        }
    }

    public static void e(String content, Throwable tr) {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.e(tag, content, tr);
        }
    }

    public static void i(String content)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.i(tag, content);
        }
    }

    public static void i(String content, Throwable tr)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.i(tag, content, tr);
        }
    }

    public static void v(String content)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.v(tag, content);
        }
    }

    public static void v(String content, Throwable tr)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.v(tag, content, tr);
        }
    }

    public static void w(String content)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.w(tag, content);
        }
    }

    public static void w(String content, Throwable tr)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.w(tag, content, tr);
        }
    }

    /**
     * Logs only the throwable's stack trace at warn level, with no message text.
     */
    public static void w(Throwable tr)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.w(tag, tr);
        }
    }

    public static void wtf(String content)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.wtf(tag, content);
        }
    }

    public static void wtf(String content, Throwable tr)
    {
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.wtf(tag, content, tr);
        }
    }

    /**
     * Throwable-only form of wtf. On Android, wtf can also report a failure beyond plain logging,
     * depending on system settings.
     */
    public static void wtf(Throwable tr){
        //获取当前sdk是否为debug状态
        if (GalvaFenGameSDK.getInstance().isDebug()) {
            String tag = generateTag();
            Log.wtf(tag, tr);
        }
    }
}
