package cache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Chat pushes not yet seen, in arrival order: {msg, fromID, type, mid}. BaGcmListenerService adds
 * to it and batches one sender's messages into a single notification from it.
 */
public final class MessageCache {
    public static ArrayList<HashMap<String, String>> messages = new ArrayList<>();

    private MessageCache() {
    }
}
