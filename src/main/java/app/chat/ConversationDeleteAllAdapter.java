package app.chat;

import j1.v_2;
import j1.z_2;

public final class ConversationDeleteAllAdapter extends z_2 {
    public ConversationDeleteAllAdapter(v_2 database) {
        super(database);
    }

    /**
     * Takes no parameters and clears every mailbox conversation row.
     */
    @Override
    public final String b() {
        return "DELETE FROM DBMailboxConversation";
    }
}
