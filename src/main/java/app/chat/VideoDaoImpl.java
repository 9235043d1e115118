package app.chat;

import android.database.Cursor;

import j1.v_2;
import j1.x_2;
import l1.b_2;
import l1.c_2;
import n1.f_2;

/**
 * Each write goes through the same call sequence, and any acquired prepared statement is handed
 * back in finally.
 */
public final class VideoDaoImpl implements VideoDao {
    public final v_2 __db;
    public final VideoInsertAdapter __insertionAdapterOfVideoRecord;
    public final VideoDeleteByConversationAdapter __preparedStmtOfDeleteByConversationId;
    public final VideoDeleteByMessageAdapter __preparedStmtOfDeleteByMessageId;

    public VideoDaoImpl(v_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoRecord = new VideoInsertAdapter(__db);
        this.__preparedStmtOfDeleteByConversationId = new VideoDeleteByConversationAdapter(__db);
        this.__preparedStmtOfDeleteByMessageId = new VideoDeleteByMessageAdapter(__db);
    }

    @Override
    public final void insert(VideoRecord videoRecord) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfVideoRecord.f(videoRecord);
            this.__db.m();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public final void deleteByMessageId(long messageId) {
        this.__db.b();
        f_2 acquire = this.__preparedStmtOfDeleteByMessageId.a();
        // Binds messageId to the single placeholder of "DELETE FROM DBVideo WHERE messageDetailsId
        // = ?".
        acquire.s(1, messageId);
        this.__db.c();
        try {
            acquire.n();
            this.__db.m();
        } finally {
            this.__db.i();
            // Runs even when the delete throws, so the acquired statement is always handed back.
            this.__preparedStmtOfDeleteByMessageId.c(acquire);
        }
    }

    @Override
    public final void deleteByConversationId(long convId) {
        this.__db.b();
        f_2 acquire = this.__preparedStmtOfDeleteByConversationId.a();
        // Binds convId to the subquery's ownerConversationId placeholder.
        acquire.s(1, convId);
        this.__db.c();
        try {
            acquire.n();
            this.__db.m();
        } finally {
            this.__db.i();
            this.__preparedStmtOfDeleteByConversationId.c(acquire);
        }
    }

    @Override
    public final VideoRecord getByMessageId(long messageId) {
        // Returns only the first matching row, or null when the message has no video row.
        x_2 statement = x_2.c(1, "SELECT * FROM DBVideo WHERE messageDetailsId = ?");
        statement.s(1, messageId);
        this.__db.b();
        Cursor query = c_2.b(this.__db, statement, false);
        try {
            int columnIndexOrThrow = b_2.b(query, "videoId");
            int columnIndexOrThrow2 = b_2.b(query, "videoName");
            int columnIndexOrThrow3 = b_2.b(query, "messageDetailsId");
            VideoRecord videoRecord = null;
            if (query.moveToFirst()) {
                // A NULL videoName column becomes a null name.
                videoRecord = new VideoRecord(
                        query.getLong(columnIndexOrThrow),
                        query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2),
                        query.getLong(columnIndexOrThrow3));
            }
            return videoRecord;
        } finally {
            // The cursor and the statement are released on every path, including when a column
            // lookup throws.
            query.close();
            statement.release();
        }
    }
}
