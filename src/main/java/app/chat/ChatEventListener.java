package app.chat;

import app.events.ChatEvents;

/**
 * Attached to typingUserRef by ChatManager. c() posts event 5 and d() posts event 4, each with the
 * snapshot value as a String. a() does nothing.
 */
public final class ChatEventListener implements pb.a_2 {
    public final ChatManager chatManager;

    public ChatEventListener(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public final void a(pb.b_2 snapshot) {

    }

    @Override
    public final void c(pb.b_2 snapshot) {
        Object value = snapshot.a.a.getValue();
        ChatEvents.post(chatManager.context, 5, yb.a_2.b(value, String.class));
    }

    @Override
    public final void d(pb.b_2 snapshot) {
        Object value = snapshot.a.a.getValue();
        ChatEvents.post(chatManager.context, 4, yb.a_2.b(value, String.class));
    }

    @Override
    public final void b() {
    }

    @Override
    public final void e(pb.c_2 error) {
        error.toString();
    }
}
