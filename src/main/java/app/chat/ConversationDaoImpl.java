/*
 * Implements ConversationDao over a RoomDatabase with Room's prepared statements: a COUNT query
 * read through a cursor, the shared DELETE statement, and INSERT OR REPLACE adapters for a
 * conversation and its messages. Each method first asserts it is not inside a suspending
 * transaction, and each write runs in its own transaction.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;

public final class ConversationDaoImpl implements ConversationDao {
    public final RoomDatabase database;
    public final ConversationInsertionAdapter conversationInsertAdapter;
    public final MessageDetailsInsertionAdapter messageDetailsInsertAdapter;
    public final ConversationDeleteQuery conversationDeleteQuery;

    public ConversationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.conversationInsertAdapter = new ConversationInsertionAdapter(database);
        this.messageDetailsInsertAdapter = new MessageDetailsInsertionAdapter(database);
        this.conversationDeleteQuery = new ConversationDeleteQuery(database);
    }

    @Override
    public final int countConversations() {
        // The query has no bind arguments; the finally block closes the cursor and returns the
        // query to Room's pool.
        RoomSQLiteQuery _acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DBConversation", 0);
        database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(database, _acquire, false);
        try {
            int i = 0;
            // An empty result leaves the count at 0.
            if (query.moveToFirst()) {
                i = query.getInt(0);
            }
            return i;
        } finally {
            query.close();
            _acquire.release();
        }
    }

    @Override
    public final void deleteConversation(long conversationId) {
        database.assertNotSuspendingTransaction();
        // The shared statement is bound to the id and released in finally so it can be reused; an
        // id with no row deletes nothing.
        SupportSQLiteStatement _stmt = conversationDeleteQuery.acquire();
        _stmt.bindLong(1, conversationId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Without setTransactionSuccessful, endTransaction rolls the delete back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            conversationDeleteQuery.release(_stmt);
        }
    }

    @Override
    public final void saveConversationWithMessages(ConversationEntity conversationEntity, ArrayList<MessageDetails> arrayList) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The conversation and its messages commit together, so if either insert throws,
            // neither is saved; rows with existing keys are replaced.
            conversationInsertAdapter.insert(conversationEntity);
            messageDetailsInsertAdapter.insert(arrayList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
