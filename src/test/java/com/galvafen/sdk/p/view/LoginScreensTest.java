/*
 * Drives the login, guest, sign-up and auto-login paths of GalvaFenMainActivity against the test
 * server. Each test opens the login screen, types into fields found by resource name and clicks,
 * then waits for loginResults to grow. It checks the status, the stored token, the SDK user id and
 * whether the activity finishes. A successful login reports 100003 and finishes the screen;
 * rejected input only shows a toast and sends no request, which the tests prove by comparing
 * server.count before and after. Auto-login runs when a token is already stored and shows no form
 * unless the server refuses the token.
 */
package com.galvafen.sdk.p.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.utils.GalvaFenDeviceUtils;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.pelvozo.cpp.GameTestBase;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginScreensTest extends GameTestBase {

    @Test
    public void accountLoginReportsTokenAndSetsUserId() throws Exception {
        String name = freshName("acc");
        String uid = server.addAccount(name, "secret1");
        GalvaFenMainActivity main = openLogin();
        // A fresh login screen has the dimmed 0xCC000000 backdrop; the auto-login path below keeps
        // it transparent until the form is needed.
        assertEquals(0xCC000000, rootColor(main));

        type(main, "xy_login_phone", name);
        type(main, "xy_login_pwd", "secret1");
        click(main, "xy_account_login_login");
        waitFor("login result", () -> !loginResults.isEmpty());

        JSONObject result = last(loginResults);
        assertEquals(100003, result.getInt("status"));
        // The reported token must be 32 lowercase hex characters, and the uid the server gave the
        // account becomes the SDK user id and is stored with the name.
        assertTrue(result.getJSONObject("data").getString("token").matches("[0-9a-f]{32}"));
        assertEquals(uid, GalvaFenGameSDK.getInstance().getSdkUserId());
        assertEquals(name, storedToken().getString("username"));
        assertEquals(uid, storedToken().getString("uid"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountLoginRejectsEmptyFieldsAndWrongPassword() throws Exception {
        String name = freshName("bad");
        server.addAccount(name, "secret1");
        GalvaFenMainActivity main = openLogin();
        // Counting login requests first shows that the empty-field checks below stay local: only
        // the wrong-password attempt reaches the server, raising the count by one.
        int logins = server.count("login");

        // The name field is still empty, so the name check fires even though a password is typed.
        type(main, "xy_login_pwd", "secret1");
        click(main, "xy_account_login_login");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(main, "xy_login_phone", name);
        type(main, "xy_login_pwd", "");
        click(main, "xy_account_login_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(main, "xy_login_pwd", "wrong-pw");
        click(main, "xy_account_login_login");
        waitFor("login failure", () -> !loginResults.isEmpty());
        assertEquals(logins + 1, server.count("login"));

        // The server's message is passed on twice, as the 100004 SDK result and as the toast;
        // nothing is stored, so the screen stays open.
        assertTrue(sdkResults.contains("100004:密码错误"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(100004, last(loginResults).getInt("status"));
        assertEquals("", storedTokenText());
        assertFalse(main.isFinishing());
    }

    @Test
    public void guestLoginSendsDeviceId() throws Exception {
        // With the phone-state permission denied, the ssid the guest request sends must still
        // equal GalvaFenDeviceUtils.getDeviceId for this activity.
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        GalvaFenMainActivity main = openLogin();
        click(main, "xy_account_login_guest");
        waitFor("guest login", () -> !loginResults.isEmpty());

        assertEquals(GalvaFenDeviceUtils.getDeviceId(game), server.lastParams("auto_register").get("ssid"));
        assertEquals(100003, last(loginResults).getInt("status"));
        // Guest tokens are stored with type 1.
        assertEquals(1, storedToken().getInt("type"));
        assertEquals(storedToken().getString("uid"), GalvaFenGameSDK.getInstance().getSdkUserId());
        assertTrue(main.isFinishing());
    }

    /**
     * Fills the sign-up form and submits; agree sets the agreement box so tests can check that
     * ticking it is required.
     */
    private void fillSignUp(GalvaFenMainActivity main, String name, String pw, String pw2, boolean agree) {
        type(main, "xy_signin_phone", name);
        type(main, "xy_signin_pwd", pw);
        type(main, "xy_signin_pwd_2", pw2);
        GameTestBase.<CheckBox>view(main, "xy_sign_agreement_check_box").setChecked(agree);
        click(main, "xy_sign_sign");
    }

    @Test
    public void registerCreatesAccountAndLogsIn() throws Exception {
        String name = freshName("reg");
        GalvaFenMainActivity main = openLogin();
        // The sign button switches the same activity to the sign-up form.
        click(main, "xy_account_login_sign");

        fillSignUp(main, name, "secret2", "secret2", true);
        waitFor("register login", () -> !loginResults.isEmpty());

        // The register request carries the typed name and password, and success goes straight on
        // to a login reported as 100003.
        assertEquals(name, server.lastParams("register").get("username"));
        assertEquals("secret2", server.lastParams("register").get("password"));
        assertEquals(100003, last(loginResults).getInt("status"));
        assertEquals(name, storedToken().getString("username"));
        assertEquals(storedToken().getString("uid"), GalvaFenGameSDK.getInstance().getSdkUserId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void registerChecksPasswordsAndAgreement() {
        GalvaFenMainActivity main = openLogin();
        click(main, "xy_account_login_sign");
        int registers = server.count("register");

        // Mismatched passwords are caught first, then an unticked agreement; neither reaches the
        // server and no login result appears.
        fillSignUp(main, freshName("chk"), "secret2", "secret3", true);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        fillSignUp(main, freshName("chk"), "secret2", "secret2", false);
        assertEquals("请阅读《用户服务协议》", ShadowToast.getTextOfLatestToast());

        assertEquals(registers, server.count("register"));
        assertTrue(loginResults.isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void autoLoginWithStoredTokenSkipsForm() throws Exception {
        String uid = logInNewAccount("auto");
        // The dialog left by the earlier form login is kept so the auto-login's dialog can be told
        // apart from it.
        Dialog formDialog = ShadowDialog.getLatestDialog();

        GalvaFenMainActivity main = openLogin();
        // With a stored token the screen stays transparent and the form is never inflated; the
        // saved token logs in and adds the second login result.
        assertEquals(0x00000000, rootColor(main));
        assertTrue(find(main, "xy_login_phone") == null);
        waitFor("auto login", () -> loginResults.size() == 2);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(formDialog, dialog);
        // Auto-login shows its own progress dialog and dismisses it once the answer arrives.
        assertTrue(dialog instanceof GalvaFenProgressDialog);
        assertFalse(dialog.isShowing());
        assertEquals(100003, last(loginResults).getInt("status"));
        assertEquals(uid, GalvaFenGameSDK.getInstance().getSdkUserId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoLoginAsGuestAgainOrFallsBackToForm() throws Exception {
        logIn(null, null);
        String guestUid = storedToken().getString("uid");
        int guestRequests = server.count("auto_register");

        GalvaFenMainActivity again = openLogin();
        waitFor("guest auto login", () -> loginResults.size() == 2);
        // A guest token logs in again through auto_register, one more request, and gets the same
        // uid back.
        assertEquals(guestRequests + 1, server.count("auto_register"));
        assertEquals(100003, last(loginResults).getInt("status"));
        assertEquals(guestUid, GalvaFenGameSDK.getInstance().getSdkUserId());
        assertTrue(again.isFinishing());

        // A token naming a session the server never issued: auto-login must fail with a
        // non-success status and fall back to the form on the dimmed backdrop, leaving the
        // activity open.
        GalvaFenSharedPUtils.putString(game, TOKEN, new JSONObject().put("uid", guestUid)
                .put("username", "nobody").put("type", 0).put("sid", "never-issued").toString());
        GalvaFenMainActivity stale = openLogin();
        // The wait needs both the failure result and the inflated form, so neither assertion below
        // runs before the fallback has finished.
        waitFor("login form", () -> loginResults.size() == 3
                && find(stale, "xy_login_phone") != null);
        assertNotEquals(100003, last(loginResults).getInt("status"));
        assertEquals(0xCC000000, rootColor(stale));
        assertFalse(stale.isFinishing());
    }

    @Test
    public void closeButtonCancelsLogin() throws Exception {
        GalvaFenMainActivity main = openLogin();
        // Closing the form reports cancel (100005) to both the SDK and the login callback and
        // finishes the activity.
        click(main, "xy_btn_close");

        assertTrue(sdkResults.contains("100005:login cancel!"));
        assertEquals(100005, last(loginResults).getInt("status"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void agreementPageAndForgotPassword() {
        GalvaFenMainActivity main = openLogin();
        click(main, "xy_account_login_forgetpwd");
        // Forgot-password leaves the app: it starts an ACTION_VIEW intent for the portal page
        // rather than a screen of its own.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.sdk-portal.example/forget/index.html"), browser.getData());

        click(main, "xy_account_login_sign");
        // The agreement text in the sign-up form opens an in-app page whose WebView loads the
        // agreement URL.
        click(main, "xy_sign_agreement_text");
        WebView body = view(main, "xy_agreement_body");
        assertEquals("http://uc.sdk-portal.example/register/mobile_agreement.html",
                shadowOf(body).getLastLoadedUrl());

        // Back from the agreement returns to the sign-up form and removes the agreement view.
        click(main, "xy_agreement_back");
        assertNotNull(find(main, "xy_signin_phone"));
        assertNull(find(main, "xy_agreement_body"));
    }
}
