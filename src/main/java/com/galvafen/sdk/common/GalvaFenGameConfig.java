/*
 * Carries the game's SDK settings, which are set through setters and copied into GalvaFenSDKParams
 * by addParams. It also offers buildResult, which turns a status, message and payload into a JSON
 * string. Unset fields stay null, except orientation, which defaults to portrait, and the debug
 * flag, which defaults to false.
 */
package com.galvafen.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sdk配置类，暂时只定义 登陆所需要使用的的参数，之后的扩展接口同样填充这些即可
 */
public class GalvaFenGameConfig {

	// 官网SDK接口地址
	public static final String C_URL = "http://api.sdk.vendor.example/";// 外网
	public static final String P_URL = "http://www.sdk.vendor.example/";// 外网
	public static final String T_C_URL = "http://api.sdk.t.vendor.example/";//内网
	public static final String T_P_URL = "http://www.sdk.t.vendor.example/";//内网


	/**
	 * Builds an object with keys status, msg and data; org.json drops a key whose value is null,
	 * and a JSONException is printed while the keys put before it are still returned.
	 */
	public static String buildResult(int status, String msg, Object data) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status);
			json.put("msg", msg);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	private String location;// 选择地区：国内海外(config)-1国内-2海外
	/**
	 * The default of 2 (portrait) keeps the is-landscape flag false unless this is set to 1.
	 */
	private int orientation = GalvaFenConstant.ORIENTATION_PORTRAIT;// 方向(config)
	private boolean isDebugState = false;// 是否需要Debug提示运行，缺省：false(config)
	private String appId;// 应用ID(开发者)
	private String appKey;
	private String secretKey;
	
	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}
	
	public String getLocation() {
		return location;
	}


	public int getOrientation() {
		return orientation;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public boolean isDebugState() {
		return isDebugState;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setDebugState(boolean isDebugState) {
		this.isDebugState = isDebugState;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

}
