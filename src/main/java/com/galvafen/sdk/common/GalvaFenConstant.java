package com.galvafen.sdk.common;

/**
 * Keys are matched by exact string; changing a value stops lookups of entries already stored under
 * the old string.
 */
public class GalvaFenConstant {

	// SDK 方向信息
	public static final int ORIENTATION_LANDSCAPE = 1;// 横屏
	/**
	 * Portrait is the GalvaFenGameConfig default; only the landscape value above sets the
	 * is-landscape flag.
	 */
	public static final int ORIENTATION_PORTRAIT = 2;// 竖屏
	public static final int ORIENTATION_AUTO = 3;// 自动

	/**
	 * addParams fills only these seven keys from GalvaFenGameConfig; KEY_SDK_UID and the keys below
	 * must be put by callers.
	 */
	public static final String KEY_IS_DEBUG = "key_isDebugState";
	public static final String KEY_IS_LANDSCAPE = "key_isLandScape";
	public static final String KEY_LOCATION = "key_location";
	public static final String KEY_ORIENTATION = "key_orientation";
	public static final String KEY_APPID = "key_appID";
	public static final String KEY_APPKEY = "key_appKey";
	public static final String KEY_APPSECRET = "key_appSecret";
	public static final String KEY_SDK_UID = "key_sdk_uid";

	//内部实名认证参数
	public static final String KEY_ANTIADDICTION = "antiaddiction";
	
	//登录返回的Token数据
	public static final String GALVAFEN_KEY_TOKEN = "galvafen_key_token2";
	public static final String GALVAFEN_KEY_USER_ID = "galvafen_key_user_id";	
	public static final String GALVAFEN_KEY_USERNAME = "galvafen_key_username";

	//支付需要的数据
	public static final String GALVAFEN_KEY_PRODUCT_NAME = "galvafen_key_product_name";	
	public static final String GALVAFEN_KEY_PRODUCT_DESC = "galvafen_key_product_desc";
	public static final String GALVAFEN_KEY_MONEY = "galvafen_key_money";
	public static final String GALVAFEN_KEY_CURRENCY = "galvafen_key_currency";
	public static final String GALVAFEN_KEY_EXTENSION="galvafen_key_extension";
	public static final String GALVAFEN_KEY_CP_ORDER_NO = "galvafen_key_cp_order_no";
	public static final String GALVAFEN_KEY_PRODUCT_ID = "galvafen_key_product_id";
	public static final String GALVAFEN_KEY_SERVER_ID = "galvafen_key_server_id";
	public static final String GALVAFEN_KEY_SERVER_NAME = "galvafen_key_server_name";
	
	public static final String GALVAFEN_KEY_IS_FIXED_PAY = "galvafen_key_is_fixed_pay";
	public static final String GALVAFEN_KEY_PAYMENT_TYPE = "galvafen_key_payment_type";
}
