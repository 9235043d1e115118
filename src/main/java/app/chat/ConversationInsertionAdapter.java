/*
 * Binds a ConversationEntity into Room's INSERT OR REPLACE for DBConversation, so saving an
 * existing conversationId overwrites that row.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ConversationInsertionAdapter extends EntityInsertionAdapter {

    public ConversationInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement _stmt, Object entity) {
        // Positions follow the column list in createQuery: booleans are stored as 1 or 0, and a
        // null fatalMessage becomes SQL NULL.
        ConversationEntity conversationEntity = (ConversationEntity) entity;
        _stmt.bindLong(1, conversationEntity.conversationId);
        _stmt.bindLong(2, conversationEntity.hasFatalMsg ? 1 : 0);
        String fatalMessage = conversationEntity.fatalMessage;
        if (fatalMessage == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, fatalMessage);
        }
        _stmt.bindLong(4, conversationEntity.isAllMessagesShown ? 1 : 0);
        _stmt.bindLong(5, conversationEntity.otherUserId);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `DBConversation` (`conversationId`,`hasFatalMsg`,`fatalMessage`,`isAllMessagesShown`,`otherUserId`) VALUES (?,?,?,?,?)";
    }
}
