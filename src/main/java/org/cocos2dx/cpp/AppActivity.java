package org.cocos2dx.cpp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.galvafen.sdk.GalvaFenGameSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

import www.funship.com.SimpleLeanChat;

/**
 * The game's launcher activity: starts the SDK and hands its lifecycle on to the chat and the SDK.
 */
public class AppActivity extends Cocos2dxActivity {
    /** Type of the active network (ConnectivityManager.TYPE_*), -1 when there is none. */
    public static int networkRet = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        networkRet = info == null ? -1 : info.getType();
        GalvaFenGameSDK.getInstance().init(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SimpleLeanChat.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SimpleLeanChat.OnActivityDestory();
        GalvaFenGameSDK.getInstance().onDestroy();
    }
}
