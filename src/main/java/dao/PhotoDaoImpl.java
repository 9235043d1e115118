package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.chat.Attachment;
import app.chat.PhotoDao;

/**
 * The DBPhoto DAO (AppDatabase.getPhotoDao): the photos of photo messages, keyed by
 * photo id, with the owning message id. Built like VideoDaoImpl: delete by message id, delete the
 * photos of every message of a conversation, and list the photos of one message.
 */
public final class PhotoDaoImpl implements PhotoDao {
    public final RoomDatabase __db;
    public final PhotoInsertAdapter __insertionAdapterOfAttachment;
    public final PhotoDeleteByMessageStatement __preparedStmtOfDeleteByMessageId;
    public final PhotoDeleteByConversationStatement __preparedStmtOfDeleteByConversationId;

    public PhotoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAttachment = new PhotoInsertAdapter(__db);
        this.__preparedStmtOfDeleteByMessageId = new PhotoDeleteByMessageStatement(__db);
        this.__preparedStmtOfDeleteByConversationId = new PhotoDeleteByConversationStatement(__db);
    }

    /** Binds id, url (NULL when null) and the owning message id, in column order. */
    public static final class PhotoInsertAdapter extends EntityInsertionAdapter<Attachment> {
        public PhotoInsertAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "INSERT OR REPLACE INTO `DBPhoto` (`photoId`,`photoName`,`messageDetailsId`) VALUES (?,?,?)";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Attachment photo) {
            statement.bindLong(1, photo.id);
            if (photo.url == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, photo.url);
            }
            statement.bindLong(3, photo.messageId);
        }
    }

    public static final class PhotoDeleteByMessageStatement extends SharedSQLiteStatement {
        public PhotoDeleteByMessageStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM DBPhoto WHERE messageDetailsId = ?";
        }
    }

    public static final class PhotoDeleteByConversationStatement extends SharedSQLiteStatement {
        public PhotoDeleteByConversationStatement(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM DBPhoto WHERE messageDetailsId In (SELECT messageDetailsId FROM DBMessageDetails WHERE ownerConversationId = ?)";
        }
    }

    @Override
    public final void insertAll(List<Attachment> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfAttachment.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /** Deletes the photos of one message (the id is a messageDetailsId). */
    @Override
    public final void deleteByMessageId(long messageId) {
        runDelete(this.__preparedStmtOfDeleteByMessageId, messageId);
    }

    /** Deletes the photos of every message of one conversation. */
    @Override
    public final void deleteConversationMessages(long conversationId) {
        runDelete(this.__preparedStmtOfDeleteByConversationId, conversationId);
    }

    private void runDelete(SharedSQLiteStatement shared, long key) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = shared.acquire();
        acquire.bindLong(1, key);
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            shared.release(acquire);
        }
    }

    /** Returns the photos (Attachment) of one message, by photo id; empty when it has none. */
    @Override
    public final ArrayList getPhotos(long messageId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DBPhoto WHERE messageDetailsId = ? ORDER BY photoId", 1);
        statement.bindLong(1, messageId);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, statement, false, null);
        try {
            int columnIndexOfId = CursorUtil.getColumnIndexOrThrow(query, "photoId");
            int columnIndexOfName = CursorUtil.getColumnIndexOrThrow(query, "photoName");
            int columnIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(query, "messageDetailsId");
            ArrayList<Attachment> result = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                result.add(new Attachment(
                        query.getLong(columnIndexOfId),
                        query.isNull(columnIndexOfName) ? null : query.getString(columnIndexOfName),
                        query.getLong(columnIndexOfMessageId)));
            }
            return result;
        } finally {
            query.close();
            statement.release();
        }
    }
}
