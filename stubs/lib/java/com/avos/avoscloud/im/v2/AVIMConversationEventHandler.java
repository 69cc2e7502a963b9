// Stand-in for the LeanCloud IM conversation event handler (not served): the member events
// SimpleLeanChat overrides; LocalIMService posts onKicked.
package com.avos.avoscloud.im.v2;

import java.util.List;

public abstract class AVIMConversationEventHandler {
    public abstract void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String kickedBy);

    public abstract void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String invitedBy);

    public abstract void onKicked(AVIMClient client, AVIMConversation conversation, String kickedBy);

    public abstract void onInvited(AVIMClient client, AVIMConversation conversation, String invitedBy);
}
