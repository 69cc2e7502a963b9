package com.galvafen.sdk.p.model;

import com.alipay.sdk.app.PayTask;
import com.galvafen.sdk.GalvaFenGameSDK;

/**
 * Hands an order string from create_order to the Alipay client and reports the outcome with the
 * codes GalvaFenPayActivity handles.
 */
public class AliPay {
    private static AliPay instance = null;

    private AliPay() {
    }

    public static AliPay getInstance() {
        if (instance == null) {
            instance = new AliPay();
        }
        return instance;
    }

    /** The client blocks while the player pays, so it runs off the main thread. */
    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(GalvaFenGameSDK.getInstance().getContext());
                final String status = task.pay(orderInfo, true).get("resultStatus");
                GalvaFenGameSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            GalvaFenGameSDK.getInstance().onResult(100009, "pay success!");
                        } else if ("6001".equals(status)) {
                            GalvaFenGameSDK.getInstance().onResult(1000011, "pay cancel!");
                        } else {
                            GalvaFenGameSDK.getInstance().onResult(1000010, "pay fail!");
                        }
                    }
                });
            }
        }).start();
    }
}
