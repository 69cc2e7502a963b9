/*
 * Keeps SDK parameters in one static key-value map, so every instance reads and writes the same
 * entries. Callers fill it from a GalvaFenGameConfig through addParams or key by key through put.
 * They read it back with contains and the typed getters, which convert each raw value with
 * DataFormatUtil.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.utils.DataFormatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK使用params对象封装
 */
public class GalvaFenSDKParams{
	
	/**
	 * Shared by all instances and starts as an empty HashMap until a constructor replaces it.
	 */
	private static Map<String,Object> map = new HashMap<String,Object>();
	/**
	 * A non-null map replaces the shared map for every instance, so entries put earlier through
	 * any instance are no longer seen; null keeps the current map.
	 */
	public GalvaFenSDKParams(Map map) {
		if (null != map){
			GalvaFenSDKParams.map = map;
		}
	}
	public void addParams(GalvaFenGameConfig xyGameConfig) {
		if(null != xyGameConfig){
			put(GalvaFenConstant.KEY_LOCATION, xyGameConfig.getLocation());
			put(GalvaFenConstant.KEY_ORIENTATION, xyGameConfig.getOrientation());
			// Derived flag: true only for orientation 1 (landscape); 2 (portrait) and 3 (auto)
			// both store false.
			put(GalvaFenConstant.KEY_IS_LANDSCAPE,xyGameConfig.getOrientation() ==
					GalvaFenConstant.ORIENTATION_LANDSCAPE);
			put(GalvaFenConstant.KEY_IS_DEBUG, xyGameConfig.isDebugState());
			put(GalvaFenConstant.KEY_APPID, xyGameConfig.getAppId());
			put(GalvaFenConstant.KEY_APPKEY, xyGameConfig.getAppKey());
			put(GalvaFenConstant.KEY_APPSECRET, xyGameConfig.getSecretKey());
		}
	}
	// Map 中是否包含该键
	public boolean contains(String key){
		// Tests the key, not the value, so a key put with a null value still returns true.
		return map.containsKey(key);
	}
	/***************获取项目配置文件GalvaFenGameConfig的相应属性 begin ************/
	// 通过Key 获取 boolean 数据类型
	public boolean getBoolean(String key) {
		return DataFormatUtil.formatBoolean(map.get(key));
	}
	
	// 通过Key 获取 double 数据类型
	public double getDouble(String key){
		return DataFormatUtil.formatDouble(map.get(key));
	}
	
	// 通过Key 获取 float 数据类型
	public float getFloat(String key) {
		return DataFormatUtil.formatFloat(map.get(key));
	}
	
	// 通过Key 获取 int 数据类型
	public int getInt(String key){
		return DataFormatUtil.formatInt(map.get(key));
	}
	
	// 通过Key 获取 String 数据类型
	public String getString(String key){
		return DataFormatUtil.formatString(map.get(key));
	}
	/***************获取项目配置文件GalvaFenGameConfig的相应属性 end ************/
	
	// 通过key-value存供外部SDK 填充数据
	public void put(String key,Object value){
		map.put(key, value);
	}
	
}
