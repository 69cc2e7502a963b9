// Stand-in for the LeanCloud IM service side (not served): an in-memory store of conversations
// (id, name, attributes, members) and clients, shared by every AVIMClient in the process, and the
// controls a run uses to make the service do what a network would. Every answer, delivery and
// event is posted to the Android main looper, as the real service answers asynchronously.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalIMService {
    static class StoredConversation {
        final String id;
        final String name;
        final Map<String, Object> attributes;
        final List<String> members;
        /** Created with isUnique; only such conversations are found again by member set. */
        final boolean unique;

        StoredConversation(String id, String name, Map<String, Object> attributes, Collection<String> members, boolean unique) {
            this.id = id;
            this.name = name;
            this.attributes = attributes == null ? new HashMap<String, Object>() : new HashMap<String, Object>(attributes);
            this.members = new ArrayList<String>(members);
            this.unique = unique;
        }
    }

    static final Map<String, AVIMClient> sClients = new HashMap<String, AVIMClient>();
    static final Map<String, StoredConversation> sConversations = new LinkedHashMap<String, StoredConversation>();
    static final Map<Class<?>, AVIMTypedMessageHandler<?>> sTypedHandlers = new HashMap<Class<?>, AVIMTypedMessageHandler<?>>();
    static AVIMMessageHandler sDefaultHandler;
    static AVIMConversationEventHandler sConversationEventHandler;
    static AVIMClientEventHandler sClientEventHandler;
    private static int sNextId = 1;
    /** Bumped by reset, so work posted before a reset is dropped instead of run. */
    private static int sGeneration = 0;

    private LocalIMService() {
    }

    /** Posts onConnectionPaused for the client, if it is open and a client event handler is set. */
    public static void pauseConnection(String clientId) {
        postConnectionEvent(clientId, false);
    }

    /** Posts onConnectionResume for the client, if it is open and a client event handler is set. */
    public static void resumeConnection(String clientId) {
        postConnectionEvent(clientId, true);
    }

    private static void postConnectionEvent(String clientId, final boolean resumed) {
        final AVIMClient client = openClient(clientId);
        final AVIMClientEventHandler handler = sClientEventHandler;
        if (client == null || handler == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (resumed) {
                    handler.onConnectionResume(client);
                } else {
                    handler.onConnectionPaused(client);
                }
            }
        });
    }

    /**
     * Removes the member from the conversation. If it was a member and its client is open, posts
     * onKicked with that client's view of the conversation to the conversation event handler.
     */
    public static void kick(String conversationId, String memberId, final String byId) {
        StoredConversation stored = sConversations.get(conversationId);
        if (stored == null || !stored.members.remove(memberId)) {
            return;
        }
        final AVIMClient client = openClient(memberId);
        final AVIMConversationEventHandler handler = sConversationEventHandler;
        if (client == null || handler == null) {
            return;
        }
        final AVIMConversation conversation = client.getConversation(conversationId);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onKicked(client, conversation, byId);
            }
        });
    }

    /** Forgets all clients, conversations and handlers, and drops work still posted. */
    public static void reset() {
        sClients.clear();
        sConversations.clear();
        sTypedHandlers.clear();
        sDefaultHandler = null;
        sConversationEventHandler = null;
        sClientEventHandler = null;
        sNextId = 1;
        sGeneration++;
    }

    static AVIMClient openClient(String clientId) {
        AVIMClient client = sClients.get(clientId);
        return client != null && client.mOpen ? client : null;
    }

    static StoredConversation create(Collection<String> members, String name, Map<String, Object> attributes, boolean unique) {
        String id = "conv-" + sNextId++;
        StoredConversation stored = new StoredConversation(id, name, attributes, members, unique);
        sConversations.put(id, stored);
        return stored;
    }

    /** The unique conversation with exactly these members, or null. */
    static StoredConversation findUnique(Collection<String> members) {
        HashSet<String> wanted = new HashSet<String>(members);
        for (StoredConversation stored : sConversations.values()) {
            if (stored.unique && wanted.equals(new HashSet<String>(stored.members))) {
                return stored;
            }
        }
        return null;
    }

    /**
     * Posts the message to every other member whose client is open, with that client's own view of
     * the conversation. The typed handler for the message's class is used, else the default one.
     * A member whose client is not open, or closes before the delivery runs, misses the message.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static void deliver(StoredConversation stored, String senderId, final AVIMMessage message) {
        final AVIMTypedMessageHandler typed = sTypedHandlers.get(message.getClass());
        final AVIMMessageHandler fallback = sDefaultHandler;
        if (typed == null && fallback == null) {
            return;
        }
        for (String memberId : stored.members) {
            final AVIMClient client = openClient(memberId);
            if (memberId.equals(senderId) || client == null) {
                continue;
            }
            final AVIMConversation conversation = client.getConversation(stored.id);
            post(new Runnable() {
                @Override
                public void run() {
                    if (!client.mOpen) {
                        return;
                    }
                    if (typed != null) {
                        typed.onMessage(message, conversation, client);
                    } else {
                        fallback.onMessage(message, conversation, client);
                    }
                }
            });
        }
    }

    static void post(final Runnable task) {
        final int generation = sGeneration;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (generation == sGeneration) {
                    task.run();
                }
            }
        });
    }
}
