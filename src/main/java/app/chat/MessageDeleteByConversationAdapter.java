package app.chat;

/**
 * Removes every message of one conversation. ownerConversationId is the one parameter.
 */
public final class MessageDeleteByConversationAdapter extends j1.z_2 {
    public MessageDeleteByConversationAdapter(final j1.v_2 __db) {
        super(__db);
    }

    @Override
    public String b() {
        return "DELETE FROM DBMessageDetails WHERE ownerConversationId = ?";
    }
}
