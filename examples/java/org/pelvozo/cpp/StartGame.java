/*
 * Starts the cocos2d-x AppActivity under Robolectric with the SDK's requests pointed at a local
 * SdkServer. It then calls GalvaFenUser.login and opens the GalvaFenMainActivity that the call
 * launches. It prints which login views exist and saves the login window as a PNG. The steps must
 * run in this order: the host property is set before any request, the login intent exists only
 * after login(), and the main looper is drained before the views are read and drawn.
 */
package org.pelvozo.cpp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.http.HttpManager;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;
import com.galvafen.server.SdkServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the game as Android would, under Robolectric, against the stand-in SDK
 * server, opens the SDK's login screen and saves a picture of it. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer("10086", "pelvozo-app-secret");
        server.start();
        // HttpManager.send reads this property on every request and swaps it in for the scheme and
        // host, so every SDK call reaches the local server and not the address in the code.
        System.setProperty(HttpManager.HOST_PROPERTY, server.getBaseUrl());
        System.out.println("SDK server (stand-in) at " + server.getBaseUrl());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());

        // setup() drives the activity through create, start and resume. Printing the app id
        // afterwards needs GalvaFenGameSDK.init to have run there, because getAppId reads
        // sdkParams, which is null until init.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("AppActivity started; SDK app id " + GalvaFenGameSDK.getInstance().getAppId()
                + ", network type " + AppActivity.networkRet);

        GalvaFenUser.getInstance().login();
        // Robolectric records started activities instead of launching them. This returns the
        // intent that login() started, or null if it started none, in which case the next line
        // throws.
        Intent intent = shadowOf(game).getNextStartedActivity();
        System.out.println("GalvaFenUser.login() started " + intent.getComponent().getClassName());
        // Building from the recorded intent keeps its extras, such as the landscape flag
        // GalvaFenBaseActivity reads in onCreate.
        GalvaFenMainActivity login = Robolectric.buildActivity(GalvaFenMainActivity.class, intent).setup().get();
        // Runs the work posted to the main looper, such as HttpManager callbacks, so the views
        // below reflect the finished screen.
        shadowOf(Looper.getMainLooper()).idle();
        for (String id : new String[]{"xy_login_phone", "xy_login_pwd", "xy_account_login_login",
                "xy_account_login_guest", "xy_account_login_sign", "xy_btn_close"}) {
            // Ids are resolved by resource name at run time. A view that is not found prints
            // "missing", and a TextView also prints its current text.
            View v = login.findViewById(GalvaFenResourceUtil.getId(login, id));
            System.out.println("  " + id + ": " + (v == null ? "missing" : v.getClass().getSimpleName()
                    + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")));
        }

        // A relative path, so the target directory must already exist under the working directory,
        // or FileOutputStream throws.
        File png = new File("target/start-login.png");
        save(login.getWindow().getDecorView(), png);
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Draws a laid-out view into an ARGB_8888 bitmap and writes it as PNG. NATIVE graphics mode
     * makes the drawing real. A view with zero width or height makes createBitmap throw.
     */
    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling the canvas first gives transparent parts of the window a solid background in the
        // image.
        canvas.drawColor(Color.rgb(40, 90, 60));
        view.draw(canvas);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
