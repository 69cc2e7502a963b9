// Stand-in for the game's native (C++) side of SimpleLeanChat (not served): a Robolectric shadow
// whose methods replace each native method and record what it received in calls, formatted as
// name(arg1, arg2, ...).
package www.funship.com;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(SimpleLeanChat.class)
public class ShadowSimpleLeanChat {
    public static final List<String> calls = new ArrayList<String>();

    public static void clear() {
        calls.clear();
    }

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(String.valueOf(args[i]));
        }
        calls.add(sb.append(')').toString());
    }

    @Implementation
    public static void nativeOnTextMessage(String text) {
        record("nativeOnTextMessage", text);
    }

    @Implementation
    public static void nativeOnPlayerTextMessage(String from, String text) {
        record("nativeOnPlayerTextMessage", from, text);
    }

    @Implementation
    public static void nativeOnGroupTextMessage(String groupId, String from, String text) {
        record("nativeOnGroupTextMessage", groupId, from, text);
    }

    @Implementation
    public static void nativeOnPvpTextMessage(String pvpId, String from, String text) {
        record("nativeOnPvpTextMessage", pvpId, from, text);
    }

    @Implementation
    public static void nativeOnKicked(String pvpId, String kickedBy) {
        record("nativeOnKicked", pvpId, kickedBy);
    }

    @Implementation
    public static void nativeOnLoginDone(boolean succ, String info) {
        record("nativeOnLoginDone", succ, info);
    }

    @Implementation
    public static void nativeOnSendPlayerResult(String id, boolean succ, String info) {
        record("nativeOnSendPlayerResult", id, succ, info);
    }

    @Implementation
    public static void nativeOnSendGroupResult(String id, boolean succ, String info) {
        record("nativeOnSendGroupResult", id, succ, info);
    }

    @Implementation
    public static void nativeOnSendResult(boolean succ, String info) {
        record("nativeOnSendResult", succ, info);
    }

    @Implementation
    public static void nativeOnStatusChanged(boolean connected) {
        record("nativeOnStatusChanged", connected);
    }

    @Implementation
    public static void nativeOnSendPvpResult(String id, boolean succ, String info) {
        record("nativeOnSendPvpResult", id, succ, info);
    }
}
