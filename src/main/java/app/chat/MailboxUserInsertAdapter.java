package app.chat;

/**
 * Writes one UserInfo per row into DBMailboxUser. The twelve placeholders are bound in the order
 * of the column list in the SQL.
 */
public final class MailboxUserInsertAdapter extends j1.k_2<UserInfo> {
    public MailboxUserInsertAdapter(final j1.v_2 __db) {
        super(__db);
    }

    @Override
    public String b() {
        // A row that clashes on a key or unique constraint is replaced instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `DBMailboxUser` (`userId`,`urlSnap`,`line1`,`line2`,`line3`,`isOnline`,`status`,`isVerified`,`isFavorite`,`isAdmin`,`countryFlag`,`ownerConversationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void d(final n1.f_2 statement, final UserInfo entity) {
        statement.s(1, entity.userId);
        // A null string is bound as SQL NULL, so it reads back as null.
        if (entity.urlSnap == null) {
            statement.O(2);
        } else {
            statement.l(2, entity.urlSnap);
        }
        if (entity.line1 == null) {
            statement.O(3);
        } else {
            statement.l(3, entity.line1);
        }
        if (entity.line2 == null) {
            statement.O(4);
        } else {
            statement.l(4, entity.line2);
        }
        if (entity.line3 == null) {
            statement.O(5);
        } else {
            statement.l(5, entity.line3);
        }
        // Booleans are stored as 1 or 0 and read back by comparing with zero.
        final int _tmp = entity.isOnline ? 1 : 0;
        statement.s(6, _tmp);
        if (entity.status == null) {
            statement.O(7);
        } else {
            statement.l(7, entity.status);
        }
        final int _tmp_1 = entity.isVerified ? 1 : 0;
        statement.s(8, _tmp_1);
        final int _tmp_2 = entity.isFavorite ? 1 : 0;
        statement.s(9, _tmp_2);
        final int _tmp_3 = entity.isAdmin ? 1 : 0;
        statement.s(10, _tmp_3);
        if (entity.countryFlag == null) {
            statement.O(11);
        } else {
            statement.l(11, entity.countryFlag);
        }
        statement.s(12, entity.ownerConversationId);
    }
}
