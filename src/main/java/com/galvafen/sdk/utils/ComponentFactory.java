/*
 * Keeps a table from plugin type ids to class names and creates plugin objects from it. init reads
 * plugin_config.xml from assets through SDKTools and registers each <plugin> element. If that text
 * is empty, it registers three built-in defaults instead. initComponent loads a class by its
 * registered name through reflection and calls its constructor that takes an Activity.
 * getSDKConfigData is separate: it wraps developer_config.properties in GalvaFenSDKParams.
 */
package com.galvafen.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.GalvaFenSDKParams;
import com.galvafen.sdk.model.IBaseModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ComponentFactory {

    /**
     * Created lazily on the first getInstance call, then shared.
     */
    private static ComponentFactory instance = null;

    /**支持的组件列表**/
    private Map<Integer, String> supportComponents = new HashMap<Integer, String>();

    private ComponentFactory() {
    }

    private String getComponentName(int pluginType) {
        if(supportComponents.containsKey(pluginType)){
            return supportComponents.get(pluginType);
        }
        return null;
    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    private boolean isSupportComponent(int pluginType) {
        if (supportComponents.containsKey(pluginType)) {
            return true;
        }
        return false;
    }

    /**
     * 加载组件相关信息
     */
    private void loadComponentInfo(Context context) {
        String pluginStr = SDKTools.getAssetConfigs(context, "plugin_config.xml");
        // Uses android.util.Log directly, so this line is written whatever the SDK debug flag
        // says.
        Log.i("The plugin Str:", pluginStr);

        if (TextUtils.isEmpty(pluginStr)) {
            loadDefaultComponentInfo();
            return;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(pluginStr));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("plugin".equals(parser.getName())) {
                            // Attributes are read by position, not by name: the first must be the
                            // class name and the second the numeric id. For example, <plugin
                            // name="com.x.Pay" type="2"/> maps 2 to "com.x.Pay". A non-numeric id
                            // throws NumberFormatException, which neither catch below handles.
                            String pluginName = parser.getAttributeValue(0);
                            int pluginId = Integer.parseInt(parser.getAttributeValue(1));
                            supportComponents.put(pluginId, pluginName);
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用默认的组件信息
     */
    private void loadDefaultComponentInfo() {
        // Used only when the config text is empty. A non-empty config with no plugin tags leaves
        // the table empty.
        supportComponents.put(1,  "com.galvafen.sdk.p.DefaultUserModel");
        supportComponents.put(2, "com.galvafen.sdk.p.DefaultPayModel");
        supportComponents.put(3, "com.galvafen.sdk.p.DefaultVersionModel");
    }

    /**
     * 获取基础配置信息
     */
    public GalvaFenSDKParams getSDKConfigData(Context context) {
        Map<String, String> assetPropConfig = SDKTools.getAssetPropConfig(context, "developer_config.properties");
        return new GalvaFenSDKParams(assetPropConfig);
    }

    /**
     * 初始化，用于加载组件相关信息，加载相关xml类
     */
    public void init(Context context) {
        loadComponentInfo(context);
    }


    /**
     * 根据插件类型，获取对应的插件实例化对象
     */
    public IBaseModel initComponent(int pluginType){
        IBaseModel currentModel = null;
        try{
            // An unsupported type is only logged here. Its null name then makes the class lookup
            // throw inside this try, and the method returns null.
            if(!isSupportComponent(pluginType)){
                LogUtil.e("The config of the GalvaFenSDK is not support plugin type:"+pluginType);
            }
            // The SDK context is passed to a constructor declared with an Activity parameter, so
            // it must be an Activity; otherwise reflection throws, the exception is caught, and
            // null is returned.
            currentModel = (IBaseModel)Class.forName(getComponentName(pluginType))
                                .getDeclaredConstructor(Activity.class).newInstance(GalvaFenGameSDK.getInstance().getContext());
        }catch (Exception e){
            e.printStackTrace();
        }

        return currentModel;
    }

}
