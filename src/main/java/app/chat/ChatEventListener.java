/*
 * Child listener that ChatManager attaches to its typing node. It turns each added child into
 * ChatEvents code 4 and each removed child into code 5, and posts the child's string value with
 * the manager's context. Change and move callbacks have empty bodies, and a cancellation only
 * calls toString on the error.
 */
package app.chat;

import app.events.ChatEvents;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public final class ChatEventListener implements ChildEventListener {
    public final ChatManager chatManager;

    public ChatEventListener(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public final void onChildChanged(DataSnapshot snapshot, String previousChildName) {

    }

    @Override
    public final void onChildRemoved(DataSnapshot snapshot) {
        ChatEvents.post(chatManager.context, 5, snapshot.getValue(String.class));
    }

    @Override
    public final void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        ChatEvents.post(chatManager.context, 4, snapshot.getValue(String.class));
    }

    @Override
    public final void onChildMoved(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        error.toString();
    }
}
