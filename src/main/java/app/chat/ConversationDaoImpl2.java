/*
 * Implements MailboxConversationDao over a Room database, storing Message objects as
 * DBMailboxConversation rows. Writes go through the insert and update adapters, which bind a
 * Message's fields. Deletes use shared prepared statements that must be acquired and released
 * around each use. Every method first asserts it is not inside a suspending transaction, then runs
 * its one statement in its own transaction. That transaction is marked successful only if the
 * statement returns without throwing.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

public final class ConversationDaoImpl2 implements MailboxConversationDao {
    public final RoomDatabase __db;
    public final ConversationInsertAdapter __insertionAdapterOfConversation;
    public final ConversationUpdateAdapter __updateAdapterOfConversation;
    public final ConversationDeleteAllAdapter __preparedStmtOfDeleteAll;
    public final ConversationDeleteByIdAdapter __preparedStmtOfDeleteById;

    public ConversationDaoImpl2(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfConversation = new ConversationInsertAdapter(__db);
        this.__updateAdapterOfConversation = new ConversationUpdateAdapter(__db);
        this.__preparedStmtOfDeleteAll = new ConversationDeleteAllAdapter(__db);
        this.__preparedStmtOfDeleteById = new ConversationDeleteByIdAdapter(__db);
    }

    /**
     * The insert adapter uses INSERT OR REPLACE, so a row that conflicts with an existing one
     * replaces it instead of failing.
     */
    @Override
    public final void insert(Message message) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfConversation.insert(message);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void update(Message message) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfConversation.handle(message);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The whole list is written inside one transaction, so an exception on any element rolls back
     * every row from this call.
     */
    @Override
    public final void insertAll(ArrayList<Message> messages) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfConversation.insert(messages);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void deleteById(long id) {
        this.__db.assertNotSuspendingTransaction();
        // The id is bound before the transaction starts, and the statement is released in the
        // finally block so it returns to the shared pool even when the delete throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteById.acquire();
        acquire.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(acquire);
        }
    }

    @Override
    public final void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }
}
