// Stand-in for the LeanCloud IM callback AVIMConversationCallback (not served):
// an abstract class with only the done method SimpleLeanChat overrides.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}
