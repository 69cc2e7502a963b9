package org.pelvozo.cpp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.IGalvaFenResultListener;
import com.galvafen.sdk.IGalvaFenSDKListener;
import com.galvafen.sdk.IGalvaFenUserListener;
import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.http.HttpManager;
import com.galvafen.sdk.model.GalvaFenPay;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.GalvaFenVersion;
import com.galvafen.sdk.p.DefaultSDKHandler;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.utils.ComponentFactory;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;
import com.galvafen.server.SdkServer;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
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
    /** Where the SDK keeps the logged-in account (GalvaFenSharedPUtils). */
    protected static final String TOKEN = GalvaFenConstant.GALVAFEN_KEY_TOKEN;
    private static final AtomicInteger names = new AtomicInteger();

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
            setField(type, null, "instance", null);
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
            idle();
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
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The view with the resource id, or null when the screen shows none. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(Activity activity, String id) {
        return (V) activity.findViewById(GalvaFenResourceUtil.getId(activity, id));
    }

    protected static <V extends View> V view(Activity activity, String id) {
        V v = find(activity, id);
        if (v == null) {
            fail("no view " + id);
        }
        return v;
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user name no other test has used. */
    protected static String freshName(String prefix) {
        return prefix + System.nanoTime() % 100000 + "_" + names.incrementAndGet();
    }

    protected static void type(Activity activity, String id, String text) {
        GameTestBase.<EditText>view(activity, id).setText(text);
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
        idle();
    }

    protected static String text(Activity activity, String id) {
        return GameTestBase.<TextView>view(activity, id).getText().toString();
    }

    /** The colour of the screen's root view (the dimmed backdrop of the SDK's dialogs). */
    protected static int rootColor(Activity activity) {
        return ((ColorDrawable) view(activity, "xy_main_view").getBackground()).getColor();
    }

    /** The last result a listener got, as JSON. */
    protected static JSONObject last(List<String> results) throws Exception {
        return new JSONObject(results.get(results.size() - 1));
    }

    /** Reads a declared field of owner (static when target is null), private or not. */
    protected static Object field(Class<?> owner, Object target, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    protected static void setField(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The SDK's floating button. */
    protected static View floatView() throws Exception {
        return (View) field(DefaultSDKHandler.class, DefaultSDKHandler.getInstance(), "mFloatView");
    }

    /** The stored account as it was saved, "" when none is. */
    protected String storedTokenText() {
        return GalvaFenSharedPUtils.getString(game, TOKEN, "");
    }

    protected JSONObject storedToken() throws Exception {
        return new JSONObject(storedTokenText());
    }

    protected GalvaFenMainActivity openLogin() {
        GalvaFenUser.getInstance().login();
        return startedActivity(GalvaFenMainActivity.class);
    }

    /**
     * Logs in through the login screen with name and password, or as a guest when name is null,
     * checks the game got login success (100003) and returns the SDK user id.
     */
    protected String logIn(String name, String password) throws Exception {
        Activity main = openLogin();
        if (name == null) {
            click(main, "xy_account_login_guest");
        } else {
            type(main, "xy_login_phone", name);
            type(main, "xy_login_pwd", password);
            click(main, "xy_account_login_login");
        }
        waitFor("login", () -> !loginResults.isEmpty());
        assertEquals(100003, last(loginResults).getInt("status"));
        return GalvaFenGameSDK.getInstance().getSdkUserId();
    }

    /** Adds a fresh account (password "secret1"), logs in with it and returns its uid, the SDK's user id. */
    protected String logInNewAccount(String prefix) throws Exception {
        String name = freshName(prefix);
        String uid = server.addAccount(name, "secret1");
        assertEquals(uid, logIn(name, "secret1"));
        return uid;
    }
}
