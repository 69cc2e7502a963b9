/*
 * Static helpers that all reach the system through Cocos2dxActivity.getContext(). They read a
 * manifest meta-data value, the telephony device id and the external storage root, open a QQ group
 * join link, and start an email chooser with an optional attachment. The meta-data and device id
 * lookups fall back to fixed strings instead of returning null.
 */
package org.pelvozo.cpp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameHelper {
    public static String getAppMetaDataValue(String key)
    {
        final PackageManager packageManager = Cocos2dxActivity.getContext().getPackageManager();

        Object valueObject = null;
        try {
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(Cocos2dxActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; a missing key, a null value or any
            // exception all end as an empty string.
            if (applicationInfo != null && applicationInfo.metaData != null) {
                valueObject = applicationInfo.metaData.get(key);
            }
        } catch (Exception e) {
            valueObject = "";
        }
        if (valueObject == null) {
            valueObject = "";
        }
        // Non-string values are converted with toString, so an integer 3 becomes "3".
        return valueObject.toString();
    }

    public static String getDeviceId()
    {
        TelephonyManager telephonyManager = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // no phone-state permission, or a version that keeps the id from apps
        }
        // A null id, from the caught exception or returned by the service, is replaced by the
        // fixed string NULLAndroidDevice.
        if(deviceId != null) {
            return deviceId;
        } else {
            return "NULLAndroidDevice";
        }
    }

    public static String getExternalStorageDirectory()
    {
       // The returned path ends with a separator, so a file name can be appended directly.
       return  Environment.getExternalStorageDirectory().getPath()+File.separator;
    }

    public static void joinQQGroup(final String key) {
        // The work is posted to the main looper, so this can be called from any thread; the
        // failure toast also needs a looper thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                // key is appended as is to an already percent-encoded url parameter, so it must
                // not contain characters that need escaping.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                try {
                    Cocos2dxActivity.getContext().startActivity(intent);
                } catch (Exception e) {
                    // 未安装手Q或安装的版本不支持
                    Toast.makeText(Cocos2dxActivity.getContext(), "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public static void sendMail(String subject,String recipient,String content,String attachFileName)
    {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        Log.i("Funship","#####mailtest#####receiver:"+recipient+" attachFileName:"+attachFileName);
        email.setType("application/octet-stream");
        //推荐邮箱地址
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{recipient});
        //邮件主体
        email.putExtra(android.content.Intent.EXTRA_SUBJECT,subject);
        //邮件文字内容
        email.putExtra(android.content.Intent.EXTRA_TEXT, content);
        //邮件附件地址
        if (attachFileName!=null) {
            // attachFileName is taken relative to the external storage root, the same base
            // getExternalStorageDirectory returns; if that file does not exist, the mail goes out
            // without an attachment.
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator;
            String attachFile = path + attachFileName;
            Log.i("Funship", "#####mailtest#####send file path:" + attachFile);
            File filePath = new File(attachFile);
            if (filePath.exists()) {
                Log.i("Funship", "#####mailtest#####file:" + attachFile + " existed. send file!");
                email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(filePath));
            }
        }
        // createChooser wraps the send intent so the user picks the mail app; the title is the
        // text shown above the list.
        Cocos2dxActivity.getContext().startActivity(Intent.createChooser(email, "请选择邮件发送软件"));

    }
}
