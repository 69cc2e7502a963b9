// Stand-in for the LeanCloud IM default message handler (not served): onMessage does nothing
// unless overridden.
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
