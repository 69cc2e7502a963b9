// Stand-in for the LeanCloud IM callback AVIMConversationCreatedCallback (not served):
// an abstract class with only the done method SimpleLeanChat overrides.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCreatedCallback {
    public abstract void done(AVIMConversation conversation, AVIMException e);
}
