/*
 * Exercises SimpleLeanChat against LocalIMService, whose static maps hold conversations and
 * message handlers, while ShadowSimpleLeanChat writes each native callback as text into calls.
 * Before each test, admin opens a client and creates the world conversation, and bob joins it.
 * recordDeliveries wraps the chat's text handler so that every message a client receives is also
 * written into deliveries. Tests log alice in through SimpleLeanChat, send from bob with the
 * library clients, and compare both lists. stopChat logs out and clears the service and
 * SimpleLeanChat's static conversation state, which would otherwise outlive a test.
 */
package www.funship.com;

import android.app.ActivityThread;
import android.app.Instrumentation;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.LocalIMService;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pelvozo.cpp.GameTestBase;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SimpleLeanChatTest extends GameTestBase {
    /**
     * This is the prefix of an AVIMException's text as it appears in the failure callbacks, and
     * the exception's message follows it.
     */
    private static final String IM_ERROR = "com.avos.avoscloud.im.v2.AVIMException: ";

    /**
     * This is the shadow's static list, which startChat empties through ShadowSimpleLeanChat.clear
     * before anything is recorded.
     */
    private final List<String> calls = ShadowSimpleLeanChat.calls;
    /** Every text message the service hands to a client: "client<conversation:text". */
    private final List<String> deliveries = new ArrayList<String>();
    private String worldId;
    private AVIMClient bob;

    @Before
    public void startChat() throws Exception {
        ShadowSimpleLeanChat.clear();
        recordDeliveries();
        worldId = create(open("admin"), "world");
        bob = open("bob");
        bob.getConversation(worldId).join(null);
    }

    /**
     * SimpleLeanChat's channel map and group channel are static and are emptied by reflection.
     * Without this, a conversation from one test could still be found in the next after
     * LocalIMService.reset.
     */
    @After
    public void stopChat() throws Exception {
        SimpleLeanChat._logout();
        LocalIMService.reset();
        ((Map<?, ?>) field(SimpleLeanChat.class, null, "mName2Channel")).clear();
        setField(SimpleLeanChat.class, null, "mGroupChannel", null);
    }

    @Test
    public void loginJoinsWorldFailuresReportFalseAndLogoutCloses() {
        // An empty client id, a conversation that does not exist and a valid login each end in one
        // nativeOnLoginDone. Failures carry false and the exception text; success carries true and
        // the world id.
        SimpleLeanChat.login(worldId, "");
        idle();
        SimpleLeanChat.login("conv-404", "carol");
        idle();
        SimpleLeanChat.login(worldId, "alice");
        idle();
        assertEquals(Arrays.asList(
                "nativeOnLoginDone(false, " + IM_ERROR + "client id is empty)",
                "nativeOnLoginDone(false, " + IM_ERROR + "conversation conv-404 does not exist)",
                "nativeOnLoginDone(true, " + worldId + ")"), calls);

        // bob's message before logout reaches alice as the fourth call, but after logout it
        // reaches only admin, and the sender is not among the receivers.
        send(bob, worldId, "before");
        SimpleLeanChat.logout();
        idle();
        send(bob, worldId, "after");
        assertEquals("nativeOnTextMessage(before)", calls.get(3));
        assertEquals(4, calls.size());
        assertEquals(Arrays.asList("admin<" + worldId + ":before", "alice<" + worldId + ":before",
                "admin<" + worldId + ":after"), deliveries);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sendsReachTheOtherPlayersAndReportToNative() throws Exception {
        loginAlice();

        SimpleLeanChat.sendMessageToWorld("hello world");
        idle();
        assertEquals(Collections.singletonList("nativeOnSendResult(true, )"), calls);
        assertEquals(Arrays.asList("admin<" + worldId + ":hello world", "bob<" + worldId + ":hello world"), deliveries);

        String guild = create(bob, "group:guild", "alice");
        reset();
        // A group send reports its result and also hands alice's own text back to native as a
        // group message from alice, whereas the pvp send below reports only its result.
        SimpleLeanChat.sendMessageToGroup(guild, "hi guild", false);
        idle();
        assertEquals(Arrays.asList("nativeOnSendGroupResult(" + guild + ", true, )",
                "nativeOnGroupTextMessage(" + guild + ", alice, hi guild)"), calls);
        assertEquals(Collections.singletonList("bob<" + guild + ":hi guild"), deliveries);

        String duel = create(bob, "pvp:duel", "alice");
        reset();
        SimpleLeanChat.sendMessageToPvpPlayer(duel, "gg");
        idle();
        assertEquals(Collections.singletonList("nativeOnSendPvpResult(" + duel + ", true, )"), calls);
        assertEquals(Collections.singletonList("bob<" + duel + ":gg"), deliveries);

        // The first message to bob creates the conversation named c2c:alice&bob and the second
        // reuses it, so the count grows by one and both deliveries share its id.
        int conversations = conversationCount();
        reset();
        SimpleLeanChat.sendMessageToPlayer("bob", "psst", false);
        idle();
        SimpleLeanChat.sendMessageToPlayer("bob", "again", true);
        idle();
        assertEquals(conversations + 1, conversationCount());
        String c2c = ((Map<String, AVIMConversation>) field(SimpleLeanChat.class, null, "mName2Channel"))
                .get("c2c:alice&bob").getConversationId();
        assertEquals(Arrays.asList("nativeOnSendPlayerResult(bob, true, )", "nativeOnSendPlayerResult(bob, true, )"), calls);
        assertEquals(Arrays.asList("bob<" + c2c + ":psst", "bob<" + c2c + ":again"), deliveries);
    }

    @Test
    public void sendsBeforeLoginReportNothingAndAMissingGroupFails() {
        // None of the four sends reaches native or any client before login.
        SimpleLeanChat.sendMessageToWorld("early");
        SimpleLeanChat.sendMessageToGroup(worldId, "early", false);
        SimpleLeanChat.sendMessageToPlayer("bob", "early", false);
        SimpleLeanChat.sendMessageToPvpPlayer(worldId, "early");
        idle();
        assertEquals(Collections.emptyList(), calls);
        assertEquals(Collections.emptyList(), deliveries);

        loginAlice();
        SimpleLeanChat.sendMessageToGroup("conv-404", "anyone?", false);
        idle();
        assertEquals(Collections.singletonList("nativeOnSendGroupResult(conv-404, false, "
                + IM_ERROR + "conversation conv-404 does not exist)"), calls);
    }

    @Test
    public void receivedMessagesAreRoutedByConversation() {
        loginAlice();
        String guild = create(bob, "group:guild", "alice");
        String duel = create(bob, "pvp:duel", "alice");
        String c2c = create(bob, SimpleLeanChat.getC2CConversationName("bob", "alice"), "alice");
        // alice's client has no name cached for the guild conversation before any message arrives.
        assertNull(AVIMClient.getInstance("alice").getConversation(guild).getName());

        send(bob, worldId, "w");
        send(bob, guild, "g");
        send(bob, duel, "p");
        // Each message lands in the native callback for its kind. World text carries only the
        // text, group and pvp add the conversation id and sender, and the direct conversation
        // becomes a player message from its sender.
        send(bob, c2c, "hey");
        assertEquals(Arrays.asList("nativeOnTextMessage(w)", "nativeOnGroupTextMessage(" + guild + ", bob, g)",
                "nativeOnPvpTextMessage(" + duel + ", bob, p)", "nativeOnPlayerTextMessage(bob, hey)"), calls);

        reset();
        // The direct conversation bob created under the same name is used, and no new one is made.
        SimpleLeanChat.sendMessageToPlayer("bob", "yo", false);
        idle();
        assertEquals(Collections.singletonList("nativeOnSendPlayerResult(bob, true, )"), calls);
        assertEquals(Collections.singletonList("bob<" + c2c + ":yo"), deliveries);
    }

    @Test
    public void pauseResumeKickAndGameResumeDriveTheChat() {
        loginAlice();

        // While the connection is paused, the status turns false and a world send reports nothing.
        // After resume, status true comes before the send result.
        LocalIMService.pauseConnection("alice");
        idle();
        SimpleLeanChat.sendMessageToWorld("lost");
        idle();
        assertEquals(Collections.singletonList("nativeOnStatusChanged(false)"), calls);

        LocalIMService.resumeConnection("alice");
        idle();
        SimpleLeanChat.sendMessageToWorld("back");
        idle();
        assertEquals(Arrays.asList("nativeOnStatusChanged(false)", "nativeOnStatusChanged(true)",
                "nativeOnSendResult(true, )"), calls);

        reset();
        // Once admin kicks alice from the world, she gets nativeOnKicked and misses world messages
        // until the game activity's onResume brings her back.
        LocalIMService.kick(worldId, "alice", "admin");
        idle();
        send(bob, worldId, "missed");
        assertEquals(Collections.singletonList("nativeOnKicked(" + worldId + ", admin)"), calls);

        instrumentation().callActivityOnResume(game);
        idle();
        send(bob, worldId, "welcome back");
        assertEquals(Arrays.asList("nativeOnKicked(" + worldId + ", admin)", "nativeOnTextMessage(welcome back)"), calls);
    }

    @Test
    public void destroyingTheGameActivityClosesTheChat() {
        loginAlice();

        // Destroying the game activity closes the chat: bob's message reaches only admin, and
        // alice's send reports nothing.
        instrumentation().callActivityOnDestroy(game);
        idle();
        send(bob, worldId, "anyone?");
        SimpleLeanChat.sendMessageToWorld("hello?");
        idle();
        assertEquals(Collections.emptyList(), calls);
        assertEquals(Collections.singletonList("admin<" + worldId + ":anyone?"), deliveries);
    }

    @Test
    public void c2cNameIsTheSameForBothOrders() {
        assertEquals("c2c:alice&bob", SimpleLeanChat.getC2CConversationName("bob", "alice"));
        assertEquals("c2c:alice&bob", SimpleLeanChat.getC2CConversationName("alice", "bob"));
    }

    private void loginAlice() {
        SimpleLeanChat.login(worldId, "alice");
        idle();
        assertEquals(Collections.singletonList("nativeOnLoginDone(true, " + worldId + ")"), calls);
        reset();
    }

    private void reset() {
        calls.clear();
        deliveries.clear();
    }

    /** Wraps the handler the chat registered, so what every client receives is recorded too. */
    @SuppressWarnings("unchecked")
    private void recordDeliveries() throws Exception {
        // The chat's text handler is read from the service's static map, and registering the
        // wrapper takes its place. The wrapper records each delivery and then forwards it, so the
        // chat still sees every message.
        final AVIMTypedMessageHandler<AVIMTextMessage> chat = (AVIMTypedMessageHandler<AVIMTextMessage>)
                ((Map<?, ?>) field(LocalIMService.class, null, "sTypedHandlers")).get(AVIMTextMessage.class);
        AVIMMessageManager.registerMessageHandler(AVIMTextMessage.class, new AVIMTypedMessageHandler<AVIMTextMessage>() {
            @Override
            public void onMessage(AVIMTextMessage msg, AVIMConversation conversation, AVIMClient client) {
                deliveries.add(client.getClientId() + "<" + conversation.getConversationId() + ":" + msg.getText());
                chat.onMessage(msg, conversation, client);
            }
        });
    }

    /**
     * Lifecycle calls go through the sandbox's Instrumentation so they act on the existing game
     * activity rather than on a new one.
     */
    private static Instrumentation instrumentation() {
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    private static int conversationCount() throws Exception {
        return ((Map<?, ?>) field(LocalIMService.class, null, "sConversations")).size();
    }

    /**
     * Runs the looper so the open completes before the client is used.
     */
    private static AVIMClient open(String id) {
        AVIMClient client = AVIMClient.getInstance(id);
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient c, AVIMException e) {
            }
        });
        idle();
        return client;
    }

    private static String create(AVIMClient creator, String name, String... members) {
        // A one-slot array carries the id out of the callback, and idle runs that callback before
        // the id is read.
        final String[] id = new String[1];
        creator.createConversation(Arrays.asList(members), name, null, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                id[0] = conversation.getConversationId();
            }
        });
        idle();
        return id[0];
    }

    private static void send(AVIMClient from, String conversationId, String text) {
        AVIMTextMessage msg = new AVIMTextMessage();
        msg.setText(text);
        from.getConversation(conversationId).sendMessage(msg, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
            }
        });
        // Running the looper here delivers the message before the caller asserts.
        idle();
    }
}
