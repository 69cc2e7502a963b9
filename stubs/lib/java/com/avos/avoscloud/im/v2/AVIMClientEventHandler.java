// Stand-in for the LeanCloud IM client event handler (not served): the connection events that
// LocalIMService posts.
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {
    public abstract void onConnectionResume(AVIMClient client);

    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onClientOffline(AVIMClient client, int code);
}
