package app.chat;

/**
 * Removes a single message by messageDetailsId, the only bound parameter.
 */
public final class MessageDeleteByIdAdapter extends j1.z_2 {
    public MessageDeleteByIdAdapter(final j1.v_2 __db) {
        super(__db);
    }

    @Override
    public String b() {
        return "DELETE FROM DBMessageDetails WHERE messageDetailsId = ?";
    }
}
