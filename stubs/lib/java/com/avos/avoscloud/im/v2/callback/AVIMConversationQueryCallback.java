// Stand-in for the LeanCloud IM callback AVIMConversationQueryCallback (not served):
// an abstract class with only the done method SimpleLeanChat overrides.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

import java.util.List;

public abstract class AVIMConversationQueryCallback {
    public abstract void done(List<AVIMConversation> conversations, AVIMException e);
}
