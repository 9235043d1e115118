package app.chat;

/**
 * Deletes users by userId, the one parameter, bound at index 1.
 */
public final class MailboxUserDeleteAdapter extends j1.z_2 {
    public MailboxUserDeleteAdapter(final j1.v_2 __db) {
        super(__db);
    }

    @Override
    public String b() {
        return "DELETE FROM DBMailboxUser WHERE userId = ?";
    }
}
