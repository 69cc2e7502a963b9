// Stand-in for the LeanCloud IM exception (not served): a plain checked exception carrying a
// message, passed to callbacks when the in-memory service refuses a request.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
    public AVIMException(String message) {
        super(message);
    }
}
