/*
 * Covers the version check and the floating button. The update test moves the test server's
 * version and checks the result JSON in updateResults and the SDK result. The float tests read the
 * window manager's views through its Robolectric shadow and feed touch events straight to the
 * float view. Touches carry raw screen coordinates and a separate local position, as real events
 * do, since the float view uses both.
 */
package com.galvafen.sdk.p.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.GalvaFenVersion;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.pelvozo.cpp.GameTestBase;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateAndFloatTest extends GameTestBase {

    @Test
    public void checkUpdateComparesServerVersionWithManifest() throws Exception {
        // A server version equal to the app's reports no update, 1000018 with no data, after
        // exactly one version request.
        int requests = server.count("version");
        GalvaFenVersion.getInstance().checkUpdate();
        waitFor("update result", () -> updateResults.size() == 1);
        JSONObject none = new JSONObject(updateResults.get(0));
        assertEquals(1000018, none.getInt("status"));
        assertFalse(none.has("data"));
        assertEquals("[1000018:no update!]", sdkResults.toString());
        assertEquals(requests + 1, server.count("version"));

        // A higher version 2 makes the check report 1000017 with the server's download URL;
        // finally puts version 1 back so other tests see no update.
        server.setVersion(2, "2.0");
        try {
            GalvaFenVersion.getInstance().checkUpdate();
            waitFor("update result", () -> updateResults.size() == 2);
        } finally {
            server.setVersion(1, "1.0");
        }
        JSONObject update = new JSONObject(updateResults.get(1));
        assertEquals(1000017, update.getInt("status"));
        assertEquals(server.getBaseUrl() + "/download/game.apk", update.getJSONObject("data").getString("url"));
        assertEquals("1000017:has new version!", sdkResults.get(1));
    }

    private List<View> windowViews() {
        // The shadow lists the views added to the window service, which is how the tests see the
        // float view attach and detach.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    /** A touch at the raw screen point, at (localX, localY) inside the view. */
    private static void touch(View view, int action, float rawX, float rawY, float localX, float localY) {
        // obtain sets raw and local coordinates from the same pair; setLocation then moves only
        // the local ones, leaving getRawX and getRawY at the screen point.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.setLocation(localX, localY);
        view.onTouchEvent(event);
        idle();
    }

    @Test
    public void floatButtonShowsAndTapOpensUserCenter() throws Exception {
        String uid = logInNewAccount("float");
        View floatView = floatView();
        GalvaFenUser.getInstance().showFloatMenu();
        idle();
        // showFloatMenu adds the view to the window manager; hideFloatMenu must remove it again.
        assertTrue(windowViews().contains(floatView));
        assertTrue(floatView.isAttachedToWindow());

        // A down and an up at one point make a tap, which starts GalvaFenMainActivity on the user
        // center with the logged-in uid.
        touch(floatView, MotionEvent.ACTION_DOWN, 30, 40, 30, 40);
        touch(floatView, MotionEvent.ACTION_UP, 30, 40, 30, 40);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GalvaFenMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(GalvaFenMainActivity.FLAG_USER_CENTER, intent.getIntExtra(GalvaFenMainActivity.ACTION, 0));
        assertEquals(uid, intent.getStringExtra(GalvaFenConstant.GALVAFEN_KEY_USER_ID));

        GalvaFenUser.getInstance().hideFloatMenu();
        assertFalse(windowViews().contains(floatView));
    }

    @Test
    public void dragMovesFloatButtonWithFinger() throws Exception {
        logInNewAccount("float");
        View floatView = floatView();
        GalvaFenUser.getInstance().showFloatMenu();
        idle();
        Rect frame = new Rect();
        floatView.getWindowVisibleDisplayFrame(frame);
        // windowManagerParams holds the float view's position in the window; it is read by
        // reflection to see where the drag put the view.
        WindowManager.LayoutParams params =
                (WindowManager.LayoutParams) field(GalvaFenFloatView.class, floatView, "windowManagerParams");

        // Down at raw (100,200) with local offset (10,20); moving to raw (300,400) puts the view
        // at x 300-10 = 290 and y 400-20 minus the top of the visible frame.
        touch(floatView, MotionEvent.ACTION_DOWN, 100, 200, 10, 20);
        touch(floatView, MotionEvent.ACTION_MOVE, 300, 400, 210, 220);
        assertEquals(290, params.x);
        assertEquals(380 - frame.top, params.y);

        // On up the offset from the down is still used, not the new local (260,270), so x = 350-10
        // = 340; because it moved, the gesture counts as a drag and starts no activity.
        touch(floatView, MotionEvent.ACTION_UP, 350, 450, 260, 270);
        assertEquals(340, params.x);
        assertEquals(430 - frame.top, params.y);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
