/*
 * Bridges native game code to the LeanCloud instant-messaging SDK through static state and JNI
 * callbacks. init registers the incoming-message, conversation and connection handlers. Login
 * opens an AVIMClient for the given client id and joins the world conversation, and only after
 * that join succeeds do mValid and mConnected turn true so that sends are accepted. Public send
 * and login methods post their work to the main looper, where the underscore methods pick or
 * create a conversation and send a text message; its outcome comes back through the matching
 * native result method. Incoming text messages are routed to world, group, pvp or one-to-one
 * native handlers by the conversation and its name prefix.
 */
package www.funship.com;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleLeanChat {
	
    /**
     * World conversation id and own client id, both stored by _login. mClientId also decides in
     * processTextMessage whether a message arrived on this user's client, and it forms one half of
     * each one-to-one conversation name.
     */
    private static String mWorldId;
    private static String mClientId;
    /**
     * Id of the conversation cached in mGroupChannel. Group and pvp sends share this cache, so
     * alternating between two ids makes each send look its conversation up again.
     */
    private static String mGroupId = "";
    /**
     * Set by _login and cleared on logout or login failure. The event handlers compare incoming
     * clients to it by reference and ignore any other client.
     */
    private static AVIMClient mClient;
    /**
     * Fetched from the client in onLoginDone. processTextMessage treats a message as world chat
     * only when its conversation is this same object.
     */
    private static AVIMConversation mWorldChannel;
    private static AVIMConversation mGroupChannel;
    /**
     * One-to-one conversations keyed by getC2CConversationName. Entries are only ever added, from
     * incoming messages and the create and query callbacks.
     */
    private static Map<String, AVIMConversation> mName2Channel = new HashMap<String, AVIMConversation>();
    private static Context mContext;
    /**
     * mValid gates each of the four underscore send entry points and follows connection pause and
     * resume. mConnected is set once the world join succeeds, and it decides whether
     * onStatusChanged may change mValid at all.
     */
    private static boolean mValid = false;
    private static boolean mConnected = false;
	
    /**
     * Implemented on the native side; receives world chat text without the sender.
     */
    public native static void nativeOnTextMessage(String text);
    
    /**
     * Used when a one-to-one conversation has to be created for a send. On success it caches the
     * conversation under its name, so later sends to the same player skip creation, then sends the
     * pending text. On failure it reports the send as failed for that player.
     */
    public static class C2CSendMessageCreateConversationCallback extends AVIMConversationCreatedCallback {
        public C2CSendMessageCreateConversationCallback(String otherId, String channelName, String text, boolean isTransient) {
            mOtherId = otherId;
            mChannelName = channelName;
            mText = text;
            mIsTransient = isTransient;
        }
        
        public void done(AVIMConversation conv, AVIMException e) {
            if (e == null) {
                mName2Channel.put(mChannelName, conv);
                _sendMessageToPlayer(mOtherId, conv, mText, mIsTransient);
            } else {
                onPlayerSendDone(mOtherId, e);
            }
        }
        
        String mOtherId;
        String mChannelName;
        String mText;
        boolean mIsTransient;
    }
    
    /**
     * Handles a conversation query for a one-to-one send. The first result is cached and used. A
     * null or empty result leads to creating a conversation with both ids as members and a type
     * attribute of 0, and a query error is reported as a failed player send.
     */
    public static class C2CSendMessageQueryCallback extends AVIMConversationQueryCallback {
        public C2CSendMessageQueryCallback(String otherId, String channelName, String text, boolean isTransient) {
            mOtherId = otherId;
            mChannelName = channelName;
            mText = text;
            mIsTransient = isTransient;
        }
        
        public void done(List<AVIMConversation> convs, AVIMException e) {
            if (e == null) {
                if (convs == null || convs.isEmpty()) {
                    Map<String, Object> attributes = new HashMap<String, Object>();
                    attributes.put("type", 0);
                    mClient.createConversation(Arrays.asList(mOtherId, mClientId), mChannelName, attributes, new C2CSendMessageCreateConversationCallback(mOtherId, mChannelName, mText, mIsTransient));
                } else {
                    AVIMConversation conv = convs.get(0);
                    mName2Channel.put(mChannelName, conv);
                    _sendMessageToPlayer(mOtherId, conv, mText, mIsTransient);
                }
            } else {
                onPlayerSendDone(mOtherId, e);
            }
        }
        
        String mOtherId;
        String mChannelName;
        String mText;
        boolean mIsTransient;
    }
    
    /**
     * Reports the outcome of a one-to-one send, tagged with the other player's id; a null
     * exception means success.
     */
    public static class C2CSendMessageCallback extends AVIMConversationCallback {
        public C2CSendMessageCallback(String otherId) {
            mOtherId = otherId;
        }
        
        @Override
        public void done(AVIMException e) {
            onPlayerSendDone(mOtherId, e);
        }
        
        public String mOtherId;
    }
    
    public native static void nativeOnPlayerTextMessage(String from, String text);
    
    /**
     * Carries the pvp id so the native pvp result can say which send finished.
     */
    public static class PvpSendMessageCallback extends AVIMConversationCallback {
        public PvpSendMessageCallback(String pvpId) {
            mPvpId = pvpId;
        }
        
        @Override
        public void done(AVIMException e) {
            onPvpSendDone(mPvpId, e);
        }
        
        public String mPvpId;
    }
    
    public static class GroupSendMessageCallback extends AVIMConversationCallback {
        public GroupSendMessageCallback(String otherId) {
            mOtherId = otherId;
        }
        
        @Override
        public void done(AVIMException e) {
            onGroupSendDone(mOtherId, e);
        }
        
        public String mOtherId;
    }
    
    /**
     * Delivers a message once its conversation info has been fetched. Routing goes ahead even when
     * the fetch fails, with only the stack trace printed.
     */
    public static class FetchOnTextMessageInfo extends AVIMConversationCallback {
        public FetchOnTextMessageInfo(AVIMTextMessage msg, AVIMConversation channel, AVIMClient client) {
            mMsg = msg;
            mConv = channel;
            mClient = client;
        }
        
        @Override
        public void done(AVIMException e) {
            if (e != null) {
                e.printStackTrace();
            }
            processTextMessage(mMsg, mConv, mClient);
        }
        
        public AVIMTextMessage mMsg;
        public AVIMConversation mConv; 
        public AVIMClient mClient;
    }
    
    public native static void nativeOnGroupTextMessage(String groupId, String from, String text);
    
    public native static void nativeOnPvpTextMessage(String pvpId, String from, String text);
    
    /**
     * Must run before login, because without the handlers registered here incoming text, kicks and
     * connection pauses are not forwarded. callback is handed to PushService as its default push
     * callback.
     */
    public static void init(Context context, String appId, String appKey, Class callback)
    {
        mContext = context;
        AVOSCloud.initialize(context, appId, appKey);
        PushService.setDefaultPushCallback(context, callback);
        AVOSCloud.setDebugLogEnabled(true);
        AVIMMessageManager.registerMessageHandler(AVIMTextMessage.class, new AVIMTypedMessageHandler<AVIMTextMessage>() {
            @Override
            public void onMessage(AVIMTextMessage msg, AVIMConversation channel, AVIMClient client) {
                onTextMessage(msg, channel, client);
            }
        });
        // Messages of any type without a typed handler are only logged.
        AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
			@Override
			public void onMessage(AVIMMessage message, AVIMConversation channel,
					AVIMClient client) {
				Log.e("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGG", "what's on?");
			}
		});
        AVIMMessageManager.setConversationEventHandler(new AVIMConversationEventHandler() {
            @Override
            public void onMemberLeft(AVIMClient client, AVIMConversation channel, java.util.List<String> members, String objId) {
            }
            @Override
            public void onMemberJoined(AVIMClient client, AVIMConversation channel, java.util.List<String> members, String objId) {
            }
            // Only kicks seen by the current client reach native code, as the conversation id and
            // objId. Exceptions from the native call are caught so they do not escape into the SDK
            // handler.
            @Override
            public void onKicked(AVIMClient client, AVIMConversation channel, String objId) {
            	if (client == mClient) {
            	    try {
            	        nativeOnKicked(channel.getConversationId(), objId);
            	    } catch (Exception e) {
            	        e.printStackTrace();
            	    }
            	}
            }
            @Override
            public void onInvited(AVIMClient client, AVIMConversation channel, String objId) {
            }
        });
        // Connection resume and pause for the current client feed onStatusChanged with true and
        // false respectively; offline events are ignored.
        AVIMClient.setClientEventHandler(new AVIMClientEventHandler() {
            @Override
            public void onConnectionResume(AVIMClient client) {
                if (client == mClient) {
                    onStatusChanged(true);
                }
            }
            @Override
            public void onConnectionPaused(AVIMClient client) {
                if (client == mClient) {
                    onStatusChanged(false);
                }
            }
			@Override
			public void onClientOffline(AVIMClient client, int code) {
			}
        });
    }
    
    /**
     * Calls _logout directly on the calling thread instead of posting it to the main looper as
     * logout does.
     */
    public static void OnActivityDestory()
    {
    	_logout();
    }
    
    public static native void nativeOnKicked(String pvpId, String kickedBy);
    
    /**
     * When the receiving client's id equals mClientId, the checks run in order: the world
     * conversation object, a name starting with group:, a name starting with pvp:, and otherwise a
     * one-to-one chat. On any other client only group: messages are delivered. Any exception,
     * including one from a native call, is printed and the message is dropped.
     */
    public static void processTextMessage(AVIMTextMessage msg, AVIMConversation channel, AVIMClient client) {
        try {
            Log.e("LeanChat-onTextMessage", msg.getText());
            String id = mClientId;
            if (client.getClientId().equals(id)) {
                if (channel == mWorldChannel) {
                    nativeOnTextMessage(msg.getText());
                } else if (channel.getName().startsWith("group:")){
                    String text = msg.getText();
                    String sender = msg.getFrom();
                    nativeOnGroupTextMessage(channel.getConversationId(), sender, text);
                } else if (channel.getName().startsWith("pvp:")){
                    String text = msg.getText();
                    String sender = msg.getFrom();
                    nativeOnPvpTextMessage(channel.getConversationId(), sender, text);
                } else {
                    String text = msg.getText();
                    String sender = msg.getFrom();
                    // Rebuilds the same name a send would use, so a reply reuses this
                    // conversation; for example, client bob receiving from alice gives
                    // c2c:alice&bob. An existing entry is kept.
                    String name = getC2CConversationName(mClientId, sender);
                    AVIMConversation c = mName2Channel.get(name);
                    if (c == null) {
                        mName2Channel.put(name, channel);
                    }
                    nativeOnPlayerTextMessage(sender, text);
                }
            } else {
                if (channel.getName().startsWith("group:")){
                    String text = msg.getText();
                    String sender = msg.getFrom();
                    nativeOnGroupTextMessage(channel.getConversationId(), sender, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Routing needs the conversation name. When the name is null or empty, the info is fetched
     * first and processTextMessage runs later from FetchOnTextMessageInfo.
     */
    public static void onTextMessage(AVIMTextMessage msg, AVIMConversation channel, AVIMClient client) {
        try {
            Log.e("LeanChat-onTextMessage", msg.getText());
            if (channel.getName() == null || channel.getName().isEmpty()) {
                channel.fetchInfoInBackground(new FetchOnTextMessageInfo(msg, channel, client));
            } else {
                processTextMessage(msg, channel, client);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * First step of login: stores the ids and opens the client. onLoginDone runs from the open
     * callback, or directly with a null client if getting or opening the client throws.
     */
    public static void _login(String worldId, String clientId) {
        mWorldId = worldId;
        mClientId = clientId;
        try {
            Log.e("LeanChat", "######################### Logging ##########");
            mClient = AVIMClient.getInstance(mClientId);
            mClient.open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient client, AVIMException e) {
                    onLoginDone(client, e);
                }
            });
        } catch (Exception e) {
            onLoginDone(null, e);
            e.printStackTrace();
        }
    }
    
    public native static void nativeOnLoginDone(boolean succ, String info);
    
    /**
     * On an open error it reports failure with the exception text and stops. Otherwise it looks up
     * the world conversation by mWorldId and joins it, and the login result reaches native code
     * only from onJoinWorldDone. If the lookup or join throws, the flags are cleared, the client
     * is closed and dropped, and failure is reported.
     */
    public static void onLoginDone(AVIMClient client, Exception e) {
        if (e != null) {
            try {
                nativeOnLoginDone(false, e.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }
        
        try {
            mWorldChannel = client.getConversation(mWorldId);
            boolean join = true;
            if (join) {
                mWorldChannel.join(new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        onJoinWorldDone(e);
                    }
                });
            } else {
                mConnected = mWorldChannel != null;
                mValid = mConnected;
                try {
                    nativeOnLoginDone(mConnected, mWorldId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            mConnected = false;
            mValid = false;
            try {
                mClient.close(new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient client, AVIMException e) {
                    }
                });
            } catch (Exception e2){
                try {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            try {
                mClient = null;
                nativeOnLoginDone(false, e1.toString());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        
    }
    
    /**
     * Closes and drops the client and clears both flags, so every top-level send returns early
     * until the next successful login. The close result is ignored.
     */
    public static void _logout() {
        try {
            if (mClient != null) {
                mClient.close(new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient client, AVIMException e) {}
                });
                mClient = null;
            }
            mValid = false;
            mConnected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Final step of login. On success both flags turn true and native code gets true with the
     * world id as info. On failure the client is closed and dropped, and native code gets false
     * with the exception text.
     */
    public static void onJoinWorldDone(AVIMException e) {
        if (e == null) {
            mConnected = true;
            mValid = mConnected;
            try {
                Log.e("LeanChat", "######################### login success ##########");
                nativeOnLoginDone(mConnected, mWorldId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            e.printStackTrace();
            mConnected = false;
            mValid = false;
            try {
                mClient.close(null);
            } catch (Exception e1){
                try {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            try {
                mClient = null;
                Log.e("LeanChat", "######################### login failed ##########" + e.toString());
                nativeOnLoginDone(false, e.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    
    /**
     * Ignored silently while not valid, with no result reported. The world message always goes
     * through the flag overload with 0, and an exception thrown synchronously is reported the same
     * way as an asynchronous one.
     */
    public static void _sendMessageToWorld(String text) {
        if (!mValid) {
            return;
        }
        
        try {
            AVIMTextMessage msg = new AVIMTextMessage();
            msg.setText(text);
            
            Log.e("LeanChat", "######################### Send Message ##########");
            mWorldChannel.sendMessage(msg, 0, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    onWorldSendDone(e);
                }
            });
        } catch (Exception e) {
            onWorldSendDone(e);
            return;
        }
    }
    
    /**
     * Reuses mGroupChannel only when groupId is the same String reference as mGroupId and the
     * channel exists. Otherwise the conversation is looked up from the client and cached. A null
     * lookup result is reported as a failed group send.
     */
    public static void _sendMessageToGroup(String groupId, String text, boolean isTRANSIENT) {
        if (!mValid) {
            return;
        }
        
        if (groupId == mGroupId && mGroupChannel != null) {
            ;
        } else {
            mGroupId = groupId;
            mGroupChannel = mClient.getConversation(mGroupId);
        }
        
        if (mGroupChannel != null) {
            _sendMessageToGroup(groupId, mGroupChannel, text, isTRANSIENT);
        } else {
            onGroupSendDone(groupId, new Exception("can't find the guild channel"));
        }
    }
    
    /**
     * isTRANSIENT picks the overload: false uses the two-argument sendMessage, and true passes
     * flag 0. Both report through onGroupSendDone with otherId.
     */
    public static void _sendMessageToGroup(String otherId, AVIMConversation channel, String text, boolean isTRANSIENT) {
        AVIMTextMessage msg = new AVIMTextMessage();
        msg.setText(text);
        if (!isTRANSIENT) {
            channel.sendMessage(msg, new GroupSendMessageCallback(otherId));
        } else {
            channel.sendMessage(msg, 0, new GroupSendMessageCallback(otherId));
        }
    }
    
    /**
     * Uses the cached one-to-one conversation when there is one. Otherwise it creates a
     * conversation named by getC2CConversationName, with both ids as members and type attribute 0.
     * The text is then sent from the creation callback, which also caches the result.
     */
    public static void _sendMessageToPlayer(String playerOpenId, String text, boolean isTRANSIENT) {
        if (!mValid) {
            return;
        }
        
        String name = getC2CConversationName(mClientId, playerOpenId);
        AVIMConversation channel = mName2Channel.get(name);
        if (channel != null) {
            _sendMessageToPlayer(playerOpenId, channel, text, isTRANSIENT);
        } else {
            Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("type", 0);
            mClient.createConversation(Arrays.asList(playerOpenId, mClientId), name, attributes, false, true, new C2CSendMessageCreateConversationCallback(playerOpenId, name, text, isTRANSIENT));
        }
    }
    
    /**
     * Same overload choice as the group send, reported per player through onPlayerSendDone.
     */
    public static void _sendMessageToPlayer(String otherId, AVIMConversation channel, String text, boolean isTRANSIENT) {
        AVIMTextMessage msg = new AVIMTextMessage();
        msg.setText(text);
        
        if (!isTRANSIENT) {
            channel.sendMessage(msg, new C2CSendMessageCallback(otherId));
        } else {
            channel.sendMessage(msg, 0, new C2CSendMessageCallback(otherId));
        }
    }
    
    /**
     * Orders the ids so both sides get the same name: ids bob and alice give c2c:alice&bob in
     * either order. Equal ids fall to the else branch and give c2c:x&x.
     */
    public static String getC2CConversationName(String id1, String id2) {
        if (id1.compareTo(id2) < 0) {
            return "c2c:" + id1 + "&" + id2;
        } else {
            return "c2c:" + id2 + "&" + id1;
        }
    }
    
    public native static void nativeOnSendPlayerResult(String id, boolean succ, String info);
    
    public native static void nativeOnSendGroupResult(String id, boolean succ, String info);
    
    /**
     * Turns a send outcome into the native world result, with an empty info string on success.
     * Exceptions thrown by the native call are printed, not passed on.
     */
    public static void onWorldSendDone(Exception e) {
        try {
            if (e != null) {
                nativeOnSendResult(false, e.toString());
            } else {
                nativeOnSendResult(true, "");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
    }
    
    public native static void nativeOnSendResult(boolean succ, String info);
    
    /**
     * Same reporting pattern as onWorldSendDone, tagged with the group id.
     */
    public static void onGroupSendDone(String id, Exception e) {
        try {
            if (e != null) {
                nativeOnSendGroupResult(id, false, e.toString());
            } else {
                nativeOnSendGroupResult(id, true, "");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
    }
    
    public static void onPlayerSendDone(String otherId, Exception e) {
        try {
            if (e != null) {
                nativeOnSendPlayerResult(otherId, false, e.toString());
            } else {
                nativeOnSendPlayerResult(otherId, true, "");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
    }
    
    public native static void nativeOnStatusChanged(boolean connected);
    
    /**
     * Before login completes mConnected is false, so pauses and resumes are ignored. After it,
     * mValid follows the connection: a pause sets it false and tells native code, while a resume
     * sets it true, tells native code and rejoins the world conversation without a callback.
     */
    public static void onStatusChanged(boolean connected) {
        Log.e("LeanChat", "leanchat onResume status changed==========================");
        if (mConnected) {
            mValid = connected;
            nativeOnStatusChanged(mValid);
        }
        try {
            if (mValid && mConnected && mClient != null && mWorldChannel != null) {
                Log.e("LeanChat", "leanchat onResume status changed join==========================");
                mWorldChannel.join(null);
            }
        } catch (Exception e) {
            Log.e("LeanChat", "lean chat status changed ex==========================");
            e.printStackTrace();
        }
    }
    
    /**
     * Rejoins the world conversation only while logged in and connected; the join result is not
     * observed.
     */
    public static void onResume() {
        try {
            if (mValid && mConnected && mClient != null && mWorldChannel != null) {
                Log.e("LeanChat", "leanchat onResume join ==========================");
                mWorldChannel.join(null);
            }
        } catch (Exception e) {
            Log.e("LeanChat", "leanchat onResume ==========================");
            e.printStackTrace();
        }
    }
    
    /**
     * Each public entry point posts to the main looper, so its underscore method runs there later
     * rather than on the caller's thread. The call returns before any result, and results come
     * back through the native callbacks.
     */
    public static void sendMessageToWorld(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _sendMessageToWorld(text);
            }
        });
    }
    
    public static void sendMessageToGroup(final String groupChatId, final String text, final boolean isTRANSIENT) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _sendMessageToGroup(groupChatId, text, isTRANSIENT);
            }
        });
    }
    
    public static void sendMessageToPlayer(final String playerId, final String text, final boolean isTRANSIENT) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _sendMessageToPlayer(playerId, text, isTRANSIENT);
            }
        });
    }
    
    /**
     * The login result arrives later through nativeOnLoginDone.
     */
    public static void login(final String world_id, final String client_id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _login(world_id, client_id);
            }
        });
    }
    
     public static void logout() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _logout();
            }
        });
    }
    
    public native static void nativeOnSendPvpResult(String id, boolean succ, String info);
    
    /**
     * Same reporting pattern as the other send results, for pvp sends.
     */
    public static void onPvpSendDone(String id, Exception e) {
    	Log.e("LeanPvp", "Pvp Message Done.");
        try {
            if (e != null) {
                nativeOnSendPvpResult(id, false, e.toString());
            } else {
                nativeOnSendPvpResult(id, true, "");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
    }
    
    /**
     * Shares mGroupId and mGroupChannel with _sendMessageToGroup under the same reuse rule. A
     * missing conversation is reported as a failed pvp send.
     */
    public static void _sendMessageToPvp(String groupId, String text, boolean isTRANSIENT) {
        if (!mValid) {
            return;
        }
        
        if (groupId == mGroupId && mGroupChannel != null) {
            ;
        } else {
            mGroupId = groupId;
            mGroupChannel = mClient.getConversation(mGroupId);
        }
        
        if (mGroupChannel != null) {
            // Sent as a group message would be, but reported through the pvp result.
            AVIMTextMessage msg = new AVIMTextMessage();
            msg.setText(text);
            if (!isTRANSIENT) {
                mGroupChannel.sendMessage(msg, new PvpSendMessageCallback(groupId));
            } else {
                mGroupChannel.sendMessage(msg, 0, new PvpSendMessageCallback(groupId));
            }
        } else {
            onPvpSendDone(groupId, new Exception("can't find the guild channel"));
        }
    }
    
    public static void sendMessageToPvp(final String groupChatId, final String text, final boolean isTRANSIENT) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _sendMessageToPvp(groupChatId, text, isTRANSIENT);
            }
        });
    }
    
    /**
     * Always sends a non-transient message, through the same posted path as sendMessageToPvp.
     */
    public static void sendMessageToPvpPlayer(final String pvpId, final String text) {
    	Log.e("LeanPvp", "########## pvp message send ###############");
        sendMessageToPvp(pvpId, text, false);
    }
    
}
