// Stand-in for the LeanCloud IM conversation (not served): one client's view of a conversation
// kept by LocalIMService, with only the members SimpleLeanChat calls. Callbacks run later on the
// main looper.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

public class AVIMConversation {
    private final AVIMClient mClient;
    private final String mConversationId;
    String mName;

    AVIMConversation(AVIMClient client, String conversationId) {
        mClient = client;
        mConversationId = conversationId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public String getName() {
        return mName;
    }

    /** Adds this view's client to the members. */
    public void join(final AVIMConversationCallback callback) {
        LocalIMService.StoredConversation stored = LocalIMService.sConversations.get(mConversationId);
        AVIMException error = null;
        if (!mClient.mOpen) {
            error = new AVIMException("client " + mClient.getClientId() + " is not open");
        } else if (stored == null) {
            error = new AVIMException("conversation " + mConversationId + " does not exist");
        } else if (!stored.members.contains(mClient.getClientId())) {
            stored.members.add(mClient.getClientId());
        }
        if (callback != null) {
            answer(callback, error);
        }
    }

    public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
        sendMessage(message, 0, callback);
    }

    /** The option is accepted and not modelled. */
    public void sendMessage(AVIMMessage message, int option, AVIMConversationCallback callback) {
        String sender = mClient.getClientId();
        LocalIMService.StoredConversation stored = LocalIMService.sConversations.get(mConversationId);
        AVIMException error = null;
        if (!mClient.mOpen) {
            error = new AVIMException("client " + sender + " is not open");
        } else if (stored == null) {
            error = new AVIMException("conversation " + mConversationId + " does not exist");
        } else if (!stored.members.contains(sender)) {
            error = new AVIMException(sender + " is not a member of " + mConversationId);
        }
        answer(callback, error);
        if (error == null) {
            // Only the sender is set on the message here; the LeanCloud SDK also gives a sent
            // message its id and server timestamp once the send is acknowledged.
            message.setFrom(sender);
            LocalIMService.deliver(stored, sender, message);
        }
    }

    /** Fills the name from the stored conversation when the answer arrives. */
    public void fetchInfoInBackground(final AVIMConversationCallback callback) {
        LocalIMService.post(new Runnable() {
            @Override
            public void run() {
                LocalIMService.StoredConversation stored = LocalIMService.sConversations.get(mConversationId);
                if (stored == null) {
                    callback.done(new AVIMException("conversation " + mConversationId + " does not exist"));
                } else {
                    // Only the name is refreshed here; the LeanCloud SDK's fetch also reloads the
                    // members and other attributes from the server.
                    mName = stored.name;
                    callback.done(null);
                }
            }
        });
    }

    private static void answer(final AVIMConversationCallback callback, final AVIMException error) {
        LocalIMService.post(new Runnable() {
            @Override
            public void run() {
                callback.done(error);
            }
        });
    }
}
