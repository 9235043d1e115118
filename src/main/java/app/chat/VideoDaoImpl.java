/*
 * Implements VideoDao on a Room database for the DBVideo table. Insert binds through
 * VideoInsertAdapter. The two deletes use shared prepared statements that are acquired, bound and
 * released around a transaction. getByMessageId runs a pooled read query. Each method first
 * asserts that it is not inside a suspending transaction.
 */
package app.chat;

import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class VideoDaoImpl implements VideoDao {
    public final RoomDatabase __db;
    public final VideoInsertAdapter __insertionAdapterOfVideoRecord;
    public final VideoDeleteByConversationAdapter __preparedStmtOfDeleteByConversationId;
    public final VideoDeleteByMessageAdapter __preparedStmtOfDeleteByMessageId;

    public VideoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoRecord = new VideoInsertAdapter(__db);
        this.__preparedStmtOfDeleteByConversationId = new VideoDeleteByConversationAdapter(__db);
        this.__preparedStmtOfDeleteByMessageId = new VideoDeleteByMessageAdapter(__db);
    }

    /**
     * Uses INSERT OR REPLACE, so a conflicting existing row is replaced.
     */
    @Override
    public final void insert(VideoRecord videoRecord) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfVideoRecord.insert(videoRecord);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void deleteByMessageId(long messageId) {
        this.__db.assertNotSuspendingTransaction();
        // Bound before the transaction opens, and released in finally so the shared statement
        // returns to its pool even if the delete throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByMessageId.acquire();
        acquire.bindLong(1, messageId);
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByMessageId.release(acquire);
        }
    }

    /**
     * Deletes the videos of every message whose ownerConversationId matches, through a subquery on
     * DBMessageDetails.
     */
    @Override
    public final void deleteByConversationId(long convId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByConversationId.acquire();
        acquire.bindLong(1, convId);
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByConversationId.release(acquire);
        }
    }

    @Override
    public final VideoRecord getByMessageId(long messageId) {
        // One bound argument; the pooled query object must be released, which the finally block
        // does after closing the cursor.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DBVideo WHERE messageDetailsId = ?", 1);
        statement.bindLong(1, messageId);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, statement, false);
        try {
            // Columns are looked up by name, so their order in SELECT * does not matter; a missing
            // column throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "videoId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "videoName");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "messageDetailsId");
            VideoRecord videoRecord = null;
            // Only the first row is used, and with no row the method returns null. A NULL
            // videoName becomes a null name.
            if (query.moveToFirst()) {
                videoRecord = new VideoRecord(
                        query.getLong(columnIndexOrThrow),
                        query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2),
                        query.getLong(columnIndexOrThrow3));
            }
            return videoRecord;
        } finally {
            query.close();
            statement.release();
        }
    }
}
