/*
 * Checks the game's Android glue under Robolectric, after GameTestBase has launched AppActivity.
 * It covers push registration in Application, restart, GameHelper's metadata, device id, storage,
 * group-join and mail intents, and GameLogicJNI's network type and memory size. Each test sets up
 * the shadowed system services first, then calls the game code and reads back the intents, toasts
 * or values it produced. chooserTarget unwraps the mail chooser so the checks can look at the
 * intent inside it.
 */
package org.pelvozo.cpp;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Application;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameAppTest extends GameTestBase {
    /**
     * This is the prefix of the data URI that joinQQGroup opens, and the group key is appended to
     * it as it is.
     */
    private static final String QQ_URI = "mqqopensdkapi://bizAgent/qm/qr?url="
            + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

    @Test
    public void appStartRegistersPushInMainProcessOnlyAndGameStartsSdk() throws Exception {
        assertEquals("YOUR_MIPUSH_APP_ID", MiPushClient.getRegisteredAppId());
        assertSame(game, GalvaFenGameSDK.getInstance().getContext());
        assertEquals(APP_ID, GalvaFenGameSDK.getInstance().getAppId());

        Application app = (Application) game.getApplication();
        // ActivityManager now reports this pid as the :pushservice process, and the registered app
        // id is cleared. The second onCreate then runs outside the main process and must not
        // register again.
        ActivityManager.RunningAppProcessInfo pushProcess = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":pushservice", Process.myPid(), null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(pushProcess));
        setField(MiPushClient.class, null, "sAppId", null);
        app.onCreate();
        assertNull(MiPushClient.getRegisteredAppId());
    }

    @Test
    public void restartAppStartsGameInNewTaskWithNotification() {
        // restartApp launches AppActivity in a new task with its argument as the "Notifycation"
        // extra, then kills its own process, which the shadow only records.
        Application.restartApp("m1");

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("m1", intent.getStringExtra("Notifycation"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void helperReadsMetaDataDeviceIdAndStoragePath() {
        assertEquals("funship", GameHelper.getAppMetaDataValue("game_channel"));
        assertEquals("", GameHelper.getAppMetaDataValue("no_such_key"));

        // The fallback text comes back when telephony has no id, and again once the phone-state
        // permission is withdrawn.
        assertEquals("NULLAndroidDevice", GameHelper.getDeviceId());
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        assertEquals("860000000000001", GameHelper.getDeviceId());
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("NULLAndroidDevice", GameHelper.getDeviceId());

        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/", GameHelper.getExternalStorageDirectory());
    }

    @Test
    public void joinQqGroupOpensQqOrToastsWhenNothingHandlesIt() {
        // With checkActivities on, starting an activity that nothing resolves throws instead of
        // being recorded, so the first join starts nothing and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        GameHelper.joinQQGroup("k1");
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("未安装QQ或安装的版本不支持", ShadowToast.getTextOfLatestToast());

        // An activity whose filter accepts the mqqopensdkapi scheme in the default category is
        // enough for the second join to resolve, and it is started with the key appended to
        // QQ_URI.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
        ShadowPackageManager packages = shadowOf(game.getPackageManager());
        packages.addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqopensdkapi");
        packages.addIntentFilterForActivity(qq, filter);

        GameHelper.joinQQGroup("k2");
        idle();
        assertEquals(Uri.parse(QQ_URI + "k2"), shadowOf(game).getNextStartedActivity().getData());
        // The count is still one, because the first call's toast is counted and the successful
        // join adds none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void sendMailAttachesTheFileOnlyWhenItExists() throws Exception {
        // The log is written under external storage because sendMail is given only the file name,
        // and the expected attachment is a file URI to this file.
        File log = new File(Environment.getExternalStorageDirectory(), "crash.log");
        Files.write(log.toPath(), "boom".getBytes("UTF-8"));

        GameHelper.sendMail("bug report", "dev@pelvozo.org", "it crashed", "crash.log");
        Intent mail = chooserTarget();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"dev@pelvozo.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("it crashed", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(log), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // A name with no file behind it still sends the mail, just without EXTRA_STREAM.
        GameHelper.sendMail("bug report", "dev@pelvozo.org", "no log", "missing.log");
        mail = chooserTarget();
        assertEquals("no log", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void networkTypeFollowsActiveNetworkAndMemoryIsTotalMegabytes() throws Exception {
        ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
        assertEquals(connectivity.getActiveNetworkInfo().getType(), GameLogicJNI.getNetworkType());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A new AppActivity is created after each network change, before the value is read again.
        // With no active network the type is -1.
        Robolectric.buildActivity(AppActivity.class).create();
        assertEquals(ConnectivityManager.TYPE_WIFI, GameLogicJNI.getNetworkType());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AppActivity.class).create();
        assertEquals(-1, GameLogicJNI.getNetworkType());

        // MemTotal in /proc/meminfo is in kilobytes, and the game reports whole megabytes, so
        // 8000000 kB gives 7812 by integer division. The file must exist on the machine running
        // the test.
        long totalKb = Files.readAllLines(Paths.get("/proc/meminfo")).stream()
                .filter(line -> line.startsWith("MemTotal:"))
                .mapToLong(line -> Long.parseLong(line.split("\\s+")[1])).findFirst().getAsLong();
        assertEquals(totalKb / 1024, GameLogicJNI.getDeviceMemorySize());
    }

    /**
     * Takes the next started activity, checks that it is the mail chooser with its title, and
     * returns the intent it wraps. Each call uses up one started intent.
     */
    private Intent chooserTarget() {
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("请选择邮件发送软件", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
