// Stand-in for the LeanCloud IM typed message handler (not served): onMessage for one message
// class, doing nothing unless overridden.
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessageHandler<T extends AVIMMessage> {
    public void onMessage(T message, AVIMConversation conversation, AVIMClient client) {
    }
}
