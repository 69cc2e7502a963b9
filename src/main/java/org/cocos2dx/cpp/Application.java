/*
 * Application subclass that keeps a static reference to itself and initializes the SimpleLeanChat
 * client in every process. It registers Mi push only when the current process is the app's main
 * process. restartApp uses the stored instance to relaunch AppActivity and then ends the running
 * process.
 */
package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.galvafen.sdk.GalvaFenApplication;

import java.util.List;

import www.funship.com.SimpleLeanChat;

public class Application extends GalvaFenApplication {
    protected static Application instance;

    /**
     * Starts AppActivity with notification under the extra key "Notifycation", then kills the
     * current process. It depends on instance having been set in onCreate.
     */
    public static void restartApp(String notification)
    {
        Intent intent = new Intent(instance, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        b.putString("Notifycation",notification);
        intent.putExtras(b);
        instance.startActivity(intent);
        
        // The process ends right after the start request is made, so no code after a call to
        // restartApp runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 仅在主进程中返回true
    private boolean shouldInit() {
        try {
            ActivityManager am = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // Only the process whose name equals the package name passes, so other processes
                // of the app skip push registration; if the process list cannot be read, the
                // exception leads to false.
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("cocos2dx", "application created");
        instance = this;
        SimpleLeanChat.init(this, "YOUR_APP_ID", "YOUR_APP_KEY", AppActivity.class);
        if(shouldInit()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

    }
}
