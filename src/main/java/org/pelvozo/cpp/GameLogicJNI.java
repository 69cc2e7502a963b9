/*
 * Static entry points that end the process, report the network type last stored in
 * AppActivity.networkRet, and read total device memory in megabytes from /proc/meminfo.
 */
package org.pelvozo.cpp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.cocos2dx.cpp.AppActivity;

public class GameLogicJNI {
    static final String  TAG = "GameLogicJNI";

    public static void exit()
    {
        Log.d(TAG,"exit");
        System.exit(0);
    }

    public static int getNetworkType()
    {
        return  AppActivity.networkRet;
    }

    public static int getDeviceMemorySize()
    {
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            // Only the first line is read, expected as MemTotal followed by a kB count; the second
            // whitespace-separated field is that count.
            String memTotalKb = reader.readLine().split("\\s+")[1];
            // The long literal makes the product a long, so sizes beyond 2 GB do not overflow int.
            totalMemory = Integer.parseInt(memTotalKb) * 1024L;
            reader.close();
        } catch (IOException e) {
        }

        // Bytes shifted right by 20 give megabytes: 4,000,000 kB is 4,096,000,000 bytes, which
        // becomes 3906; a read failure leaves 0.
        int mem = (int)(totalMemory >> 20);//移位 算出是Mb

        return  mem;
    }
}
