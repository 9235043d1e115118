package app.chat;

/**
 * Clears the whole DBMailboxUser table. It takes no parameters.
 */
public final class MailboxUserDeleteAllAdapter extends j1.z_2 {
    public MailboxUserDeleteAllAdapter(final j1.v_2 __db) {
        super(__db);
    }

    @Override
    public String b() {
        return "DELETE FROM DBMailboxUser";
    }
}
