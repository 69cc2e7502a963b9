package com.galvafen.sdk.model;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.utils.ComponentFactory;

public class GalvaFenPay {
	private static GalvaFenPay instance = null;

	private IPay payComponent;

	private GalvaFenPay(){
	}

	public static GalvaFenPay getInstance(){
		if (instance == null) {
			instance = new GalvaFenPay();
		}
		return instance;
	}

	/**
	 * Without a component, 1000023 is sent through onResult.
	 */
	public void pay(PayParams params){
		if (payComponent == null) {
			GalvaFenGameSDK.getInstance().onResult(1000023, "channel not support!");
		}else {
			payComponent.pay(params);
		}
	}

	/**
	 * Must run before pay, or it takes the not-supported path.
	 */
	public void init(){
		payComponent = (IPay) ComponentFactory.getInstance().initComponent(2);
	}
}
