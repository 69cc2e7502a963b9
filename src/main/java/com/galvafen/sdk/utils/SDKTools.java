/*
 * Static helpers that read app-level configuration: the app label, text or properties files from
 * assets, manifest meta-data entries, and a channel name carried in the name of an entry inside
 * the installed APK. The channel is found by scanning the APK's zip entries and is kept in a
 * static field for later calls. I/O failures are printed or swallowed and come back as an empty
 * string or null rather than as exceptions.
 */
package com.galvafen.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(packageManager).toString();
    }

    /**
     * 获取assets目录下的配置文件
     *
     * @param context  上下文
     * @param fileName 文件名
     */
    public static String getAssetConfigs(Context context, String fileName) {
        String result = "";
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(fileName));
            br = new BufferedReader(isr);
            String mLine;
            while ((mLine = br.readLine()) != null) {
                // Lines are joined with no separator, so an asset holding the two lines "a" and
                // "b" comes back as "ab"; an unreadable or missing file yields the empty string.
                result += mLine;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    /**
     * 获取属性assets目录下的配置文件
     *
     * @param context  上下文
     * @param fileName 文件名
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Properties pro = new Properties();
        Map<String, String> map = null;
        try (InputStream in = context.getAssets().open(fileName)) {
            pro.load(in);
            // Copies the Properties entries into a plain String map; if the asset cannot be opened
            // or parsed, map stays null and null is returned.
            map = new HashMap<String, String>((Map) pro);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Cached channel name. Null means either not yet looked up or that no matching entry was
     * found, and in the latter case the APK is scanned again on the next call.
     */
    private static String xyChannel = null;

    public static String getLogicChannel(Context context) {
        if (xyChannel != null) {
            return xyChannel;
        }
        String sourceDir = context.getApplicationInfo().sourceDir;
        String prefix = "META-INF/xychannel_";
        String logicChannel = null;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Example: an entry named META-INF/xychannel_abc yields the channel abc. Because
                // contains is used, the prefix may appear anywhere in the name, and only the first
                // matching entry in iteration order counts.
                if (entryName.contains(prefix)) {
                    logicChannel = entryName.replace(prefix, "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != zipfile) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        xyChannel = logicChannel;
        return xyChannel;
    }

    public static String getMetaData(Activity activity, String key) {
        try {
            final PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception is
            // caught and null returned. Values of any type become strings by concatenation, so an
            // integer 5 becomes "5".
            if (appInfo.metaData.containsKey(key)) {
                return "" + appInfo.metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as the Activity variant, except that exceptions are dropped without printing.
     */
    public static String getMetaData(Application application, String key) {
        try {
            final PackageManager packageManager = application.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData.containsKey(key)) {
                return "" + appInfo.metaData.get(key);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
