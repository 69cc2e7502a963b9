/*
 * Drives GalvaFenPayActivity from GalvaFenPay.pay through order creation to the outcome reported
 * to the SDK, for fixed and free amounts, the in-app payment path and the web payment page.
 * Amounts go in as cents: the screen shows them as decimals and the create_order request carries
 * cents again. Each payment click goes through payAndWait, which waits for a new SDK result with
 * the expected code, and the request the test server received is then read back. The web page is
 * checked through a WebView shadow that keeps the posted form, and by calling the page's
 * JavaScript interface the way the page would.
 */
package com.galvafen.sdk.p.view;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.model.GalvaFenPay;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.p.view.activity.GalvaFenPayActivity;

import org.junit.Test;
import org.pelvozo.cpp.GameTestBase;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = PayScreensTest.PostRecordingWebView.class)
public class PayScreensTest extends GameTestBase {
    /** Robolectric's ShadowWebView records loadUrl only; this also keeps what postUrl got. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Last URL and body given to postUrl, the body decoded as UTF-8; both stay null until the
         * page posts.
         */
        String postedUrl;
        String postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedBody = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /**
     * Shared across the class so each opened payment gets a distinct order id: cp-1, cp-2 and so
     * on.
     */
    private static final AtomicInteger names = new AtomicInteger();

    /**
     * Builds the PayParams, asks GalvaFenPay to pay and returns the pay activity it started; the
     * price is in cents, so 600 shows as 6.0.
     */
    private GalvaFenPayActivity openPay(boolean fixed, int cents, String desc) {
        PayParams params = new PayParams();
        params.setFixedPay(fixed);
        params.setPrice(cents);
        params.setProductDesc(desc);
        params.setProductName("钻石");
        params.setOrderID("cp-" + names.incrementAndGet());
        GalvaFenPay.getInstance().pay(params);
        return startedActivity(GalvaFenPayActivity.class);
    }

    private void payAndWait(GalvaFenPayActivity pay, String code) {
        // Taking the size first makes the wait need a fresh result; a matching code already at the
        // end of the list would otherwise end it at once, as in the free-pay test, where three
        // payments in a row report 1000011.
        int before = sdkResults.size();
        click(pay, "xy_btn_pay");
        waitFor(code, () -> sdkResults.size() > before && sdkResults.get(sdkResults.size() - 1).startsWith(code + ":"));
    }

    @Test
    public void fixedPayWithAlipay() throws Exception {
        String uid = logInNewAccount("pay");
        GalvaFenPayActivity pay = openPay(true, 600, "60 钻石");
        // The fixed price of 600 is shown as 6.0, next to the description and on the dimmed
        // 0xCC000000 backdrop.
        assertEquals("6.0", text(pay, "xy_pay_sum_money"));
        assertEquals("60 钻石", text(pay, "xy_pay_more_text"));
        assertEquals(0xCC000000, rootColor(pay));

        // 1000011 follows order creation; the order carries 600 cents, the preselected payment
        // type and the logged-in uid, and the progress dialog is gone while the screen stays open.
        payAndWait(pay, "1000011");
        Map<String, String> order = server.lastParams("create_order");
        assertEquals("600", order.get("money"));
        assertEquals("alipay", order.get("payment_type"));
        assertEquals(uid, order.get("user_id"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GalvaFenProgressDialog);
        assertFalse(dialog.isShowing());
        assertFalse(pay.isFinishing());
        // gotoPayFragment takes an amount string and stores it in cents: 2.10 becomes 210 in the
        // intent.
        pay.gotoPayFragment("2.10");
        assertEquals("210", pay.getIntent().getStringExtra(GalvaFenConstant.GALVAFEN_KEY_MONEY));

        // The static paid flag turns the next payment into a success (100009) that finishes the
        // screen; finally resets it so later tests are unaffected even if the wait fails.
        PayTask.setPaidForTest(true);
        try {
            payAndWait(pay, "100009");
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertTrue(pay.isFinishing());
    }

    @Test
    public void freePayPresetAndTypedAmounts() throws Exception {
        logInNewAccount("pay");
        GalvaFenPayActivity pay = openPay(false, 0, "充值");
        // The 50 preset is sent as 5000 cents.
        click(pay, "xy_btn_price_50");
        payAndWait(pay, "1000011");
        assertEquals("5000", server.lastParams("create_order").get("money"));

        EditText amount = view(pay, "xy_charge_money");
        // With the amount field focused and filled, the typed value is what gets sent: 2.10
        // becomes 210 cents and 6.50 becomes 650.
        amount.requestFocus();
        amount.setText("2.10");
        payAndWait(pay, "1000011");
        assertEquals("210", server.lastParams("create_order").get("money"));
        amount.setText("6.50");
        payAndWait(pay, "1000011");
        assertEquals("650", server.lastParams("create_order").get("money"));
    }

    @Test
    public void freePayRejectsEmptyAndZeroAmounts() throws Exception {
        logInNewAccount("pay");
        GalvaFenPayActivity pay = openPay(false, 0, "充值");
        int orders = server.count("create_order");

        // Empty, zero and a lone decimal point are all refused with the same toast and create no
        // order.
        click(pay, "xy_btn_pay");
        assertEquals("请输入正确金额！", ShadowToast.getTextOfLatestToast());
        // Clearing toasts between tries makes each assertion need a new toast; the previous one
        // has the same text and would pass it otherwise.
        ShadowToast.reset();
        type(pay, "xy_charge_money", "0");
        click(pay, "xy_btn_pay");
        assertEquals("请输入正确金额！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(pay, "xy_charge_money", ".");
        click(pay, "xy_btn_pay");
        assertEquals("请输入正确金额！", ShadowToast.getTextOfLatestToast());

        assertEquals(orders, server.count("create_order"));
        assertFalse(pay.isFinishing());
    }

    /**
     * Selects the xy_pay_rb_yeepay option and pays; instead of a result the activity shows a
     * WebView page, which is returned.
     */
    private WebView webPayPage(GalvaFenPayActivity pay) {
        click(pay, "xy_pay_rb_yeepay");
        click(pay, "xy_btn_pay");
        waitFor("web pay page", () -> find(pay, "xy_pay_webview") != null);
        return view(pay, "xy_pay_webview");
    }

    private static void payCallback(WebView web, String response) throws Exception {
        // Fetches the object registered under galvafen and calls its payCallback by reflection, as
        // the page's script would; setAccessible lets this reach a method that is not public.
        Object page = shadowOf(web).getJavascriptInterface("galvafen");
        Method method = page.getClass().getDeclaredMethod("payCallback", String.class);
        method.setAccessible(true);
        method.invoke(page, response);
        idle();
    }

    @Test
    public void webPaySuccessClosesPayScreen() throws Exception {
        logInNewAccount("pay");
        GalvaFenPayActivity pay = openPay(true, 600, "60 钻石");
        WebView page = webPayPage(pay);
        assertEquals("yeepay", server.lastParams("create_order").get("payment_type"));
        PostRecordingWebView posted = Shadow.extract(page);
        assertEquals(server.getBaseUrl() + "/pay/page", posted.postedUrl);
        // The page posts the created order back: an order id beginning GF, 600 cents and the
        // chosen payment type; the body doubles as the failure message so a mismatch shows it.
        assertTrue(posted.postedBody, posted.postedBody.matches("order_id=GF\\d+&money=600&payment_type=yeepay"));

        // A success status reports 100009 and finishes the pay screen.
        payCallback(page, "{\"status\":\"success\"}");
        assertEquals("100009:pay success!", sdkResults.get(sdkResults.size() - 1));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void webPayFailureOrBadAnswer() throws Exception {
        logInNewAccount("pay");
        GalvaFenPayActivity pay = openPay(true, 600, "60 钻石");
        WebView page = webPayPage(pay);

        // A fail status and an answer that is not JSON each report 1000010 once and leave the
        // screen open for another try.
        payCallback(page, "{\"status\":\"fail\"}");
        assertEquals("1000010:pay fail!", sdkResults.get(sdkResults.size() - 1));
        payCallback(page, "not json");
        assertEquals("1000010:pay fail!", sdkResults.get(sdkResults.size() - 1));
        assertEquals(2, sdkResults.stream().filter(r -> r.startsWith("1000010:")).count());
        assertFalse(pay.isFinishing());

        pay.recreate(); // as a rotation does: the web pay page is re-created by the system
        idle();
    }
}
