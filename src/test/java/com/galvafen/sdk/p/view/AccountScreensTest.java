/*
 * Drives the account screens of GalvaFenMainActivity against the test server: the user center
 * opened from the float button, binding a guest to a named account, real-name registration and the
 * anti-addiction query. Each test logs in first, opens the screen, fills fields by resource name
 * and clicks, then waits for a result in antiAddictionResults or for an expected view. It then
 * checks both what the server received, through lastParams and count, and the stored token. ID
 * numbers are built with a valid check digit, so only the deliberately broken one trips
 * validation.
 */
package com.galvafen.sdk.p.view;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.pelvozo.cpp.GameTestBase;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.*;

public class AccountScreensTest extends GameTestBase {
    /**
     * A down and an up at the same point, 10 ms apart, count as a tap rather than a drag, so the
     * float view starts the user center; the started activity is returned.
     */
    private GalvaFenMainActivity openUserCenterByFloatTap() throws Exception {
        GalvaFenUser.getInstance().showFloatMenu();
        View floatView = floatView();
        floatView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 60, 0));
        floatView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 40, 60, 0));
        return startedActivity(GalvaFenMainActivity.class);
    }

    /** An 18-digit mainland ID for the birth date, with its GB 11643 check digit. */
    private static String idCard(LocalDate birth) {
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Each of the 17 body digits is multiplied by its weight; the sum modulo 11 picks the
        // check character from the table, where index 2 gives 'X'.
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // For 1990-03-07 the body is 11010119900307123, the weighted sum is 174, 174 % 11 is 9,
        // and index 9 of the table is '3', giving 110101199003071233.
        return body + "10X98765432".charAt(sum % 11);
    }

    private GalvaFenMainActivity openRealName() {
        // realNameRegister starts the main activity on the real-name form; the started activity is
        // returned so the test can type into it.
        GalvaFenUser.getInstance().realNameRegister();
        return startedActivity(GalvaFenMainActivity.class);
    }

    private void submitRealName(GalvaFenMainActivity main, String name, String idcard) {
        type(main, "xy_realname_name", name);
        type(main, "xy_realname_idcard", idcard);
        click(main, "xy_realname_auth");
    }

    private int visibility(GalvaFenMainActivity main, String id) {
        return view(main, id).getVisibility();
    }

    @Test
    public void userCenterShowsAccountAndLogsOut() throws Exception {
        String name = freshName("uc");
        server.addAccount(name, "secret1");
        logIn(name, "secret1");

        GalvaFenMainActivity center = openUserCenterByFloatTap();
        assertEquals(name, text(center, "xy_user_center_username"));
        assertEquals("普通账号", text(center, "xy_user_center_flag"));
        // A named account has nothing to bind, so the bind entry is hidden but keeps its space
        // (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, visibility(center, "xy_user_center_bind_account"));

        // Logging out from the user center clears the stored token, reports once and switches the
        // same activity to the login form, so the user-center views are gone.
        click(center, "xy_user_center_logout");
        assertEquals("", storedTokenText());
        assertEquals("[logout success!]", logoutResults.toString());
        assertNotNull(find(center, "xy_login_phone"));
        assertNull(find(center, "xy_user_center_username"));
    }

    @Test
    public void guestBindsNamedAccount() throws Exception {
        String guestUid = logIn(null, null);
        // FLAG_BIND_ACCOUNT in the ACTION extra opens the bind form directly; that entry point is
        // checked before the test reaches the form through the user center.
        Intent bindIntent = new Intent(game, GalvaFenMainActivity.class).putExtra(GalvaFenMainActivity.ACTION, GalvaFenMainActivity.FLAG_BIND_ACCOUNT);
        assertNotNull(find(Robolectric.buildActivity(GalvaFenMainActivity.class, bindIntent).setup().get(), "xy_account_bind_username"));
        GalvaFenMainActivity center = openUserCenterByFloatTap();
        assertEquals("游客账号", text(center, "xy_user_center_flag"));
        assertEquals(View.VISIBLE, visibility(center, "xy_user_center_bind_account"));

        click(center, "xy_user_center_bind_account");
        String name = freshName("bind");
        type(center, "xy_account_bind_username", name);
        type(center, "xy_account_bind_pwd", "secret4");
        type(center, "xy_account_bind_pwd_2", "secret4");
        GameTestBase.<CheckBox>view(center, "xy_account_bind_agreement_check_box").setChecked(true);
        click(center, "xy_account_bind_bind");
        // Binding finishes only after a server round trip, so the test waits until the user-center
        // view is back.
        waitFor("back in the user center", () -> find(center, "xy_user_center_username") != null);

        // The bind request carries the guest's uid, and the stored token keeps that uid while
        // taking the new name and type 0, the value named accounts get, against 1 for a guest
        // login.
        assertEquals(guestUid, server.lastParams("account_bind").get("uid"));
        assertEquals(name, storedToken().getString("username"));
        assertEquals(0, storedToken().getInt("type"));
        assertEquals(guestUid, storedToken().getString("uid"));
        assertEquals(name, text(center, "xy_user_center_username"));
        assertEquals(View.INVISIBLE, visibility(center, "xy_user_center_bind_account"));
    }

    @Test
    public void realNameRegistrationOfAdult() throws Exception {
        String uid = logInNewAccount("rn");
        String adultId = idCard(LocalDate.of(1990, 3, 7));

        GalvaFenMainActivity main = openRealName();
        submitRealName(main, "张三", adultId);
        // Registration reports through the anti-addiction callback; for this adult the answer is
        // antiaddiction 1000020 and the form switches from layout_1 to layout_3.
        waitFor("anti-addiction result", () -> !antiAddictionResults.isEmpty());

        JSONObject result = last(antiAddictionResults);
        assertEquals(1000014, result.getInt("status"));
        assertEquals(1000020, result.getJSONObject("data").getInt("antiaddiction"));
        assertTrue(sdkResults.contains("1000014:QUERY_ANTIADDICTION_SUCCESS"));
        assertEquals(uid, server.lastParams("update_addiction").get("uid"));
        assertEquals(adultId, server.lastParams("update_addiction").get("idcard"));
        assertEquals(View.VISIBLE, visibility(main, "xy_realname_layout_3"));
        assertEquals(View.INVISIBLE, visibility(main, "xy_realname_layout_1"));
    }

    @Test
    public void realNameChecksNameAndIdAndReportsMinor() throws Exception {
        logInNewAccount("rm");
        String adultId = idCard(LocalDate.of(1990, 3, 7));
        // Swaps only the check digit: the adult ID ends in '3', so it becomes '0', which fails the
        // check while every other digit stays valid.
        String badCheckDigit = adultId.substring(0, 17) + (adultId.endsWith("0") ? "1" : "0");
        GalvaFenMainActivity main = openRealName();
        // The request count taken before any submit lets the test prove that both rejected submits
        // below sent nothing.
        int sent = server.count("update_addiction");

        // The ID is valid here, so the toast can come only from the name check refusing a
        // Latin-letter name.
        submitRealName(main, "Zhang San", adultId);
        assertEquals(game.getString(GalvaFenResourceUtil.getString(game, "xy_realname_name_info")),
                ShadowToast.getTextOfLatestToast());
        submitRealName(main, "张三", badCheckDigit);
        assertEquals(game.getString(GalvaFenResourceUtil.getString(game, "xy_realname_idcard_info")),
                ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.count("update_addiction"));

        // Ten years before today keeps the holder a minor on any run date; the answer is 1000021
        // and layout_2 is shown instead of layout_3.
        submitRealName(main, "张三", idCard(LocalDate.now().minusYears(10)));
        waitFor("anti-addiction result", () -> !antiAddictionResults.isEmpty());

        assertEquals(1000021, last(antiAddictionResults).getJSONObject("data").getInt("antiaddiction"));
        assertEquals(View.VISIBLE, visibility(main, "xy_realname_layout_2"));
        assertEquals(View.INVISIBLE, visibility(main, "xy_realname_layout_3"));
    }

    @Test
    public void antiAddictionQueryFollowsRealName() throws Exception {
        String uid = logInNewAccount("aa");

        // Before any real-name registration the query for this uid answers 1000019.
        GalvaFenUser.getInstance().queryAntiAddiction();
        waitFor("query result", () -> antiAddictionResults.size() == 1);
        assertEquals(uid, server.lastParams("verify_addiction").get("uid"));
        assertEquals(1000014, last(antiAddictionResults).getInt("status"));
        assertEquals(1000019, last(antiAddictionResults).getJSONObject("data").getInt("antiaddiction"));
        assertTrue(sdkResults.contains("1000014:QUERY_ANTIADDICTION_SUCCESS"));

        submitRealName(openRealName(), "李四", idCard(LocalDate.of(1985, 11, 20)));
        // The registration adds a result of its own, so the follow-up query is the third result;
        // after registration the same query answers 1000020.
        waitFor("registration", () -> antiAddictionResults.size() == 2);
        GalvaFenUser.getInstance().queryAntiAddiction();
        waitFor("query result", () -> antiAddictionResults.size() == 3);
        assertEquals(1000020, last(antiAddictionResults).getJSONObject("data").getInt("antiaddiction"));
    }
}
