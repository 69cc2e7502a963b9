/*
 * Exercises the SDK singleton as the game activity sees it: the settings loaded at start, the exit
 * dialog's buttons and its teardown when the activity is destroyed, logout reporting, calls the
 * default user model does not support, and listener dispatch. Each test drives GalvaFenUser or
 * GalvaFenGameSDK, runs pending work with idle(), then checks result lists such as sdkResults and
 * logoutResults. Entries in sdkResults read "code:msg". The two helpers open the exit dialog and
 * press its buttons by resource name, so a test can repeat the open-and-click cycle.
 */
package com.galvafen.sdk;

import android.app.Dialog;
import android.app.Instrumentation;

import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.UserExtraData;
import com.galvafen.sdk.p.DefaultUserModel;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.pelvozo.cpp.GameTestBase;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalvaFenGameSDKTest extends GameTestBase {

    /**
     * Opens the exit dialog through GalvaFenUser.exit() and returns the newest dialog, failing at
     * once if it is not showing, so callers always get a live dialog.
     */
    private Dialog showExitDialog() {
        GalvaFenUser.getInstance().exit();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Resolves the view id from its resource name through GalvaFenResourceUtil, clicks the view
     * and runs idle() so the click's effects have landed before the caller asserts.
     */
    private void click(Dialog dialog, String id) {
        dialog.findViewById(GalvaFenResourceUtil.getId(game, id)).performClick();
        idle();
    }

    @Test
    public void startLoadsSettingsDefaultUserComponentAndDestroyListener() throws Exception {
        GalvaFenGameSDK sdk = GalvaFenGameSDK.getInstance();
        assertEquals(APP_ID, sdk.getAppId());
        assertEquals(SECRET, sdk.getSecretKey());
        assertFalse(sdk.isDebug());
        assertFalse(sdk.isTest());
        assertEquals(game, sdk.getContext());
        // userComponent is read by reflection through field(...); its class shows which user model
        // start chose.
        assertEquals(DefaultUserModel.class,
                field(GalvaFenUser.class, GalvaFenUser.getInstance(), "userComponent").getClass());

        Dialog dialog = showExitDialog();
        // The activity goes through pause and stop before destroy, the order the system uses, and
        // the exit dialog must be closed by the end of it.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(game);
        instrumentation.callActivityOnStop(game);
        instrumentation.callActivityOnDestroy(game);
        idle();
        assertFalse(dialog.isShowing());

        // A fresh AppActivity calls init again in its onCreate; a different, showing exit dialog
        // afterwards proves exit works again once the old activity is torn down.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNotSame(dialog, showExitDialog());
    }

    @Test
    public void logoutClearsTokenAndReportsOnlyWhenLoggedIn() {
        // No user id is set yet, so this logout must send no report.
        GalvaFenUser.getInstance().logout();
        assertEquals(Collections.emptyList(), logoutResults);

        // A stored token plus setSdkUserId stands for a logged-in user; logout must then empty the
        // token and report once.
        GalvaFenSharedPUtils.putString(game, TOKEN, "{\"uid\":\"10001\",\"sid\":\"s\"}");
        GalvaFenGameSDK.getInstance().setSdkUserId("10001");
        GalvaFenUser.getInstance().logout();
        assertEquals("", storedTokenText());
        assertEquals(Arrays.asList("logout success!"), logoutResults);

        // The second logout finds the user already out, so the report count stays at one.
        GalvaFenUser.getInstance().logout();
        assertEquals(1, logoutResults.size());
    }

    @Test
    public void exitDialogCancelKeepsGameAndConfirmFinishesIt() {
        Dialog dialog = showExitDialog();
        click(dialog, "xy_btn_cancel");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        dialog = showExitDialog();
        click(dialog, "xy_btn_confirm");
        assertTrue(game.isFinishing());
    }

    @Test
    public void unsupportedUserCallsReportNothing() {
        // Every call here is one the default user model does not support; each must stay silent,
        // with no entry in any result list and no activity started.
        GalvaFenUser user = GalvaFenUser.getInstance();
        assertFalse(user.hasAccountCenter());
        assertFalse(user.hasSwitchLogin());
        user.submitExtraData(new UserExtraData());
        user.showAccountCenter();
        user.switchLogin();
        idle();
        assertEquals(Collections.emptyList(), sdkResults);
        assertEquals(Collections.emptyList(), loginResults);
        assertEquals(Collections.emptyList(), logoutResults);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void listenerRemovingItselfDoesNotBreakDispatch() {
        final List<String> got = new ArrayList<String>();
        GalvaFenGameSDK sdk = GalvaFenGameSDK.getInstance();
        // This listener removes itself while its first event is being dispatched; the second
        // listener must still get that same event, and on the next event only the second one is
        // called. sdkResults records both events, so the removal affected only this listener.
        sdk.addSDKListener(new IGalvaFenSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                got.add("self:" + code);
                GalvaFenGameSDK.getInstance().removeListener(IGalvaFenSDKListener.class, this);
            }
        });
        sdk.addSDKListener((code, msg) -> got.add("other:" + code));

        sdk.onResult(1000023, "not support");
        sdk.onResult(1000018, "no update!");
        assertEquals(Arrays.asList("self:1000023", "other:1000023", "other:1000018"), got);
        assertEquals(Arrays.asList("1000023:not support", "1000018:no update!"), sdkResults);
    }
}
