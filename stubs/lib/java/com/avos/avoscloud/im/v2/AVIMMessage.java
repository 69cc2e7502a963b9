// Stand-in for the LeanCloud IM message (not served): only the sender id, which the in-memory
// conversation sets when the message is sent.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    private String mFrom;

    public String getFrom() {
        return mFrom;
    }

    void setFrom(String from) {
        mFrom = from;
    }
}
