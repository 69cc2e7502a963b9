// Stand-in for the LeanCloud IM message manager (not served): registers the handlers that
// LocalIMService uses for deliveries and conversation events.
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {
    public static void registerMessageHandler(Class<? extends AVIMMessage> messageClass, AVIMTypedMessageHandler<?> handler) {
        LocalIMService.sTypedHandlers.put(messageClass, handler);
    }

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        LocalIMService.sDefaultHandler = handler;
    }

    public static void setConversationEventHandler(AVIMConversationEventHandler handler) {
        LocalIMService.sConversationEventHandler = handler;
    }
}
