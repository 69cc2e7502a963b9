// Stand-in for the LeanCloud IM text message (not served): a message with a text field; getFrom
// comes from AVIMMessage.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessage;

public class AVIMTextMessage extends AVIMMessage {
    private String mText;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
