package org.pelvozo.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.IGalvaFenResultListener;
import com.galvafen.sdk.IGalvaFenSDKListener;
import com.galvafen.sdk.IGalvaFenUserListener;
import com.galvafen.sdk.http.HttpManager;
import com.galvafen.sdk.model.GalvaFenPay;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.GalvaFenVersion;
import com.galvafen.sdk.p.DefaultSDKHandler;
import com.galvafen.sdk.utils.ComponentFactory;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;
import com.galvafen.server.SdkServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android does (Application from the manifest, AppActivity launched, which
 * starts the SDK) against the stand-in SDK server, and records what the game's listeners get.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    public static final String APP_ID = "10086";
    public static final String SECRET = "pelvozo-app-secret";

    protected static SdkServer server;

    protected AppActivity game;
    protected final List<String> sdkResults = new ArrayList<String>();
    protected final List<String> loginResults = new ArrayList<String>();
    protected final List<String> logoutResults = new ArrayList<String>();
    protected final List<String> updateResults = new ArrayList<String>();
    protected final List<String> antiAddictionResults = new ArrayList<String>();

    @Before
    public void startGame() throws Exception {
        // The SDK's singletons outlive a test in Robolectric's sandbox; a game process starts without them.
        for (Class<?> type : new Class<?>[]{GalvaFenGameSDK.class, GalvaFenUser.class, GalvaFenPay.class,
                GalvaFenVersion.class, DefaultSDKHandler.class, ComponentFactory.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        if (server == null) {
            server = new SdkServer(APP_ID, SECRET);
            server.start();
        }
        System.setProperty(HttpManager.HOST_PROPERTY, server.getBaseUrl());
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        GalvaFenGameSDK.getInstance().addSDKListener(new IGalvaFenSDKListener() {
            @Override
            public void onResult(int resultCode, String msg) {
                sdkResults.add(resultCode + ":" + msg);
            }
        });
        GalvaFenGameSDK.getInstance().addUserListener(new IGalvaFenUserListener() {
            @Override
            public void onLoginResult(String result) {
                loginResults.add(result);
            }

            @Override
            public void onLogoutResult(String result) {
                logoutResults.add(result);
            }
        });
        GalvaFenGameSDK.getInstance().addListener(IGalvaFenResultListener.class, new IGalvaFenResultListener() {
            @Override
            public void onCheckUpdateResult(String result) {
                updateResults.add(result);
            }

            @Override
            public void onQueryAntiAddiction(String result) {
                antiAddictionResults.add(result);
            }
        });
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Sets up the activity the game activity started last, as Android would. */
    protected <T extends Activity> T startedActivity(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String id) {
        V v = (V) activity.findViewById(GalvaFenResourceUtil.getId(activity, id));
        if (v == null) {
            fail("no view " + id);
        }
        return v;
    }
}
