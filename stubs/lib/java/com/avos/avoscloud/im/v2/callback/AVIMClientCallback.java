// Stand-in for the LeanCloud IM callback AVIMClientCallback (not served):
// an abstract class with only the done method SimpleLeanChat overrides.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {
    public abstract void done(AVIMClient client, AVIMException e);
}
