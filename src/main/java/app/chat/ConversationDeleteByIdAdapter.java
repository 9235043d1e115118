package app.chat;

import j1.v_2;
import j1.z_2;

public final class ConversationDeleteByIdAdapter extends z_2 {
    public ConversationDeleteByIdAdapter(v_2 database) {
        super(database);
    }

    /**
     * Deletes the rows whose conversationId matches the bound id.
     */
    @Override
    public final String b() {
        return "DELETE FROM DBMailboxConversation WHERE conversationId = ?";
    }
}
