/*
 * Drives the SDK's request handlers against the server GameTestBase starts, and checks how
 * RequestDataCallBack sorts answers into assembly or fail. Recorder keeps both outcomes, and
 * waitFor runs the main looper until one arrives, because answers come back on other threads.
 * expectedSign rebuilds the MD5 signature from the parameters the server last received. Each
 * request is thus checked as sent: its values, its signature and what the callback got.
 */
package com.galvafen.sdk.request;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.p.request.GalvaFenLoginRequestHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.pelvozo.cpp.GameTestBase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestDataHandlerTest extends GameTestBase {

    /** Records what reaches assembly and fail. */
    private static class Recorder extends RequestDataCallBack {
        final List<Object> data = new ArrayList<Object>();
        final List<String> fails = new ArrayList<String>();

        @Override
        protected void assembly(Object d, String token) {
            data.add(d);
        }

        @Override
        protected void fail(int code, String msg) {
            fails.add(code + ":" + msg);
        }

        boolean done() {
            return !data.isEmpty() || !fails.isEmpty();
        }
    }

    private static Map<String, String> money() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("money", "100");
        return params;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Lowercase hex, two digits a byte: masking turns byte -1 into 255, printed "ff", and %02x
        // pads 10 to "0a".
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * TreeMap sorts the keys, sign and sign_type are left out, and the pairs are joined with &.
     * The secret is appended with no separator before hashing, so money=600 and productName=p hash
     * "money=600&productName=p" followed by the secret.
     */
    private static String expectedSign(Map<String, String> received, String secret) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(received).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("sign_type")) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb.append(secret).toString());
    }

    @Test
    public void buildOrderAndValidateTokenHandBackServerData() throws Exception {
        Recorder order = new Recorder();
        Map<String, String> orderParams = new HashMap<String, String>();
        orderParams.put("productName", "60 钻石");
        orderParams.put("money", "600");
        new GalvaFenServerBuildOrderHandler().load(orderParams, order);
        waitFor("order id", order::done);
        assertEquals(new ArrayList<String>(), order.fails);
        assertTrue(((JSONObject) order.data.get(0)).getString("orderID").matches("GF\\d+"));
        // This is what the server received for that service, so money and sign are checked as they
        // were sent.
        Map<String, String> received = server.lastParams("pay/getOrderID");
        assertEquals("600", received.get("money"));
        assertEquals(expectedSign(received, SECRET), received.get("sign"));

        String name = freshName("verify");
        String uid = server.addAccount(name, "secret123");
        Recorder login = new Recorder();
        new GalvaFenLoginRequestHandler().submit(name, "secret123", login);
        waitFor("login", login::done);
        // Reports the login answer to the SDK as result 100003. The SDK passes it to the game's
        // login listener, which GameTestBase records in loginResults.
        GalvaFenGameSDK.getInstance().onResult(100003, login.data.get(0).toString());
        waitFor("token", () -> !loginResults.isEmpty());
        JSONObject result = new JSONObject(loginResults.get(0));
        assertEquals(100003, result.getInt("status"));
        received = server.lastParams("login");
        assertEquals(APP_ID, received.get("app_id"));
        assertEquals(expectedSign(received, SECRET), received.get("sign"));

        Recorder verify = new Recorder();
        // The token from the login result's data is validated, and the answer carries the account
        // the server made for this name.
        new GalvaFenServerValidateUTokenHandler().load(result.getJSONObject("data").getString("token"), verify);
        waitFor("verify", verify::done);
        JSONObject account = (JSONObject) verify.data.get(0);
        assertEquals(uid, account.getString("uid"));
        assertEquals(name, account.getString("username"));
    }

    @Test
    public void wrongSecretIsRefusedWithSignError() {
        // The wrong secret does not outlive this test, because the next startGame clears the SDK
        // singleton before the game starts again.
        GalvaFenGameSDK.getInstance().getSdkParams().put(GalvaFenConstant.KEY_APPSECRET, "wrong");
        Recorder order = new Recorder();
        new GalvaFenServerBuildOrderHandler().load(money(), order);
        waitFor("answer", order::done);
        assertEquals(Arrays.asList(RequestDataCallBack.CODE_SIGN_ERROR + ":sign error"), order.fails);
        assertTrue(order.data.isEmpty());
    }

    @Test
    public void onSuccessSortsAnswersIntoAssemblyOrFail() throws Exception {
        // onSuccess is called directly with canned bodies, so no request is made. Status 200 with
        // data goes to assembly, and any other status goes to fail with the server's code and
        // message. A 200 without data, or a body that is not JSON, also fails.
        Recorder ok = new Recorder();
        ok.onSuccess("{\"status\":200,\"message\":\"success\",\"data\":{\"orderID\":\"GF7\"}}");
        assertEquals("GF7", ((JSONObject) ok.data.get(0)).getString("orderID"));
        assertTrue(ok.fails.isEmpty());

        Recorder refused = new Recorder();
        refused.onSuccess("{\"status\":1400100009,\"message\":\"token error\",\"data\":null}");
        assertEquals(Arrays.asList("1400100009:token error"), refused.fails);

        Recorder noData = new Recorder();
        noData.onSuccess("{\"status\":200,\"message\":\"success\"}");
        assertEquals(1, noData.fails.size());
        assertEquals("200:data is null!!!", noData.fails.get(0));

        Recorder junk = new Recorder();
        junk.onSuccess("<html>bad gateway</html>");
        assertEquals(1, junk.fails.size());
        assertTrue(junk.fails.get(0).startsWith("104:"));
        assertTrue(noData.data.isEmpty() && junk.data.isEmpty() && refused.data.isEmpty());
    }

    @Test
    public void httpErrorAndCancelReachFail() {
        Recorder unknown = new Recorder();
        // Overriding getService sends the order to a path the server does not know, and that ends
        // in fail with code 104.
        new GalvaFenServerBuildOrderHandler() {
            @Override
            protected String getService() {
                return "pay/noSuchService";
            }
        }.load(money(), unknown);
        waitFor("404", unknown::done);
        assertEquals(Arrays.asList("104:request error!"), unknown.fails);

        Recorder cancelled = new Recorder();
        GalvaFenServerBuildOrderHandler handler = new GalvaFenServerBuildOrderHandler();
        handler.load(money(), cancelled);
        // cancel comes right after load, before the looper runs, and the callback gets "request
        // cancelled" with code 104.
        handler.cancel();
        waitFor("cancel", cancelled::done);
        assertEquals(Arrays.asList("104:request cancelled"), cancelled.fails);
    }
}
