// Stand-in for the LeanCloud IM client (not served): a small in-memory replacement with only the
// members SimpleLeanChat calls. State changes at once; callbacks run later on the main looper.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVIMClient {
    private final String mClientId;
    /** This client's own view of each conversation, so the same object comes back each time. */
    private final Map<String, AVIMConversation> mConversations = new HashMap<String, AVIMConversation>();
    boolean mOpen = false;

    private AVIMClient(String clientId) {
        mClientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        AVIMClient client = LocalIMService.sClients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            LocalIMService.sClients.put(clientId, client);
        }
        return client;
    }

    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        LocalIMService.sClientEventHandler = handler;
    }

    public String getClientId() {
        return mClientId;
    }

    public void open(final AVIMClientCallback callback) {
        final AVIMException error;
        if (mClientId == null || mClientId.isEmpty()) {
            error = new AVIMException("client id is empty");
        } else {
            mOpen = true;
            error = null;
        }
        LocalIMService.post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, error);
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        mOpen = false;
        if (callback == null) {
            return;
        }
        LocalIMService.post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, null);
            }
        });
    }

    /** Its name stays null until fetchInfoInBackground, unless this client created it. */
    public AVIMConversation getConversation(String conversationId) {
        AVIMConversation conversation = mConversations.get(conversationId);
        if (conversation == null) {
            conversation = new AVIMConversation(this, conversationId);
            mConversations.put(conversationId, conversation);
        }
        return conversation;
    }

    public void createConversation(List<String> members, String name, Map<String, Object> attributes, AVIMConversationCreatedCallback callback) {
        createConversation(members, name, attributes, false, false, callback);
    }

    /**
     * The creator is always a member. With isUnique an existing conversation with the same member
     * set, itself created with isUnique, is returned instead of a new one, so a world or group
     * that happens to have the same members is not picked. isTransient is accepted and not
     * modelled.
     */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes, boolean isTransient, boolean isUnique, final AVIMConversationCreatedCallback callback) {
        if (!mOpen) {
            final AVIMException error = new AVIMException("client " + mClientId + " is not open");
            LocalIMService.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(null, error);
                }
            });
            return;
        }
        Set<String> memberSet = new LinkedHashSet<String>(members == null ? new ArrayList<String>() : members);
        memberSet.add(mClientId);
        LocalIMService.StoredConversation stored = isUnique ? LocalIMService.findUnique(memberSet) : null;
        if (stored == null) {
            stored = LocalIMService.create(memberSet, name, attributes, isUnique);
        }
        final AVIMConversation conversation = getConversation(stored.id);
        conversation.mName = stored.name;
        LocalIMService.post(new Runnable() {
            @Override
            public void run() {
                callback.done(conversation, null);
            }
        });
    }
}
