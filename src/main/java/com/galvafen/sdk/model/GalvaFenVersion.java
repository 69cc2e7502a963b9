/*
 * Fronts an optional update-check component obtained from ComponentFactory. After init,
 * checkUpdate either delegates to the component or, when there is no component or it lacks
 * checkUpdate support, reports code 1000023 with a fixed message instead.
 */
package com.galvafen.sdk.model;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.utils.ComponentFactory;

public class GalvaFenVersion {
	private static GalvaFenVersion instance = null;
	
	private IVersion versionComponent;
	
	private GalvaFenVersion(){
	}
	
	public static GalvaFenVersion getInstance(){
		if (instance == null) {
			instance = new GalvaFenVersion();
		}
		return instance;
	}
	
	/**
	 * Both fallback branches send the same code twice: once as a raw onResult event and once as a
	 * built result string through onCheckUpdateResult.
	 */
	public void checkUpdate(){
		if (versionComponent == null) {
			String result = GalvaFenGameConfig.buildResult(1000023, "channel not support!", null);
			GalvaFenGameSDK.getInstance().onResult(1000023, "channel not support!");
			GalvaFenGameSDK.getInstance().onCheckUpdateResult(result);
		}else if (!versionComponent.isSupportMethod("checkUpdate")) {
			String result = GalvaFenGameConfig.buildResult(1000023, "channel not support!", null);
			GalvaFenGameSDK.getInstance().onResult(1000023, "channel not support!");
			GalvaFenGameSDK.getInstance().onCheckUpdateResult(result);
		}else {
			versionComponent.checkUpdate();
		}
	}
	
	/**
	 * Component kind 3; any checkUpdate call made before this takes the unsupported branch.
	 */
	public void init(){
		versionComponent = (IVersion) ComponentFactory.getInstance().initComponent(3);
	}
}
