/*
 * BiConsumer that ignores its first argument and detaches a listener, taking the second argument
 * as an Object[] of a Query followed by its ChildEventListener, the shape pendingListeners stores.
 */
package app.chat;

import java.util.function.BiConsumer;

public final class ChatListenerRemover implements BiConsumer {
    public final ChatManager manager;

    public ChatListenerRemover(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        Object[] listenerData = (Object[]) obj2;
        ((com.google.firebase.database.Query) listenerData[0]).removeEventListener((com.google.firebase.database.ChildEventListener) listenerData[1]);
    }
}
