/*
 * Stores and removes voice recording rows in the DBRecording table through Room. The constructor
 * builds one insert adapter and two shared delete statements on the given database, and the four
 * repository methods reuse them. saveRecording writes a row, getRecording reads the row for a
 * message details id, deleteRecording removes rows for one message details id, and stopRecording
 * removes every row whose message details belong to one conversation. Each write runs in its own
 * transaction, and every method first checks it is not running inside a suspending Room
 * transaction.
 */
package app.chat;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * DAO for Recording entity.
 */
public final class RecordingDaoImpl implements RecordingRepository {

    public final RoomDatabase __db;

    public final RecordingInsertAdapter insertAdapter;

    public final RecordingDeleteByIdStatement deleteByIdStatement;

    public final RecordingDeleteByOwnerStatement deleteByOwnerStatement;

    /**
     * Creates the DAO on the given database
     * @param database the database
     */
    public RecordingDaoImpl(final RoomDatabase database) {
        this.__db = database;

        this.insertAdapter = new RecordingInsertAdapter(database);

        this.deleteByIdStatement = new RecordingDeleteByIdStatement(database);

        this.deleteByOwnerStatement = new RecordingDeleteByOwnerStatement(database);
    }

    /**
     * Writes a Recording with INSERT OR REPLACE, so a row that clashes with an existing unique key
     * is replaced rather than raising a conflict error.
     */
    public static final class RecordingInsertAdapter extends EntityInsertionAdapter<Recording> {
        public RecordingInsertAdapter(final RoomDatabase database) {
            super(database);
        }

        public final String createQuery() {
            return "INSERT OR REPLACE INTO `DBRecording` (`recordingId`,`recordingName`,`messageDetailsId`,`duration`) VALUES (?,?,?,?)";
        }

        /**
         * Placeholder positions follow the column list in createQuery: 1 recordingId, 2
         * recordingName, 3 messageDetailsId, 4 duration. A null name is stored as SQL NULL.
         */
        public final void bind(final SupportSQLiteStatement statement, final Recording entity) {
            statement.bindLong(1, entity.recordingId);
            if (entity.name == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, entity.name);
            }
            statement.bindLong(3, entity.messageDetailsId);
            statement.bindLong(4, entity.duration);
        }
    }

    public static final class RecordingDeleteByIdStatement extends SharedSQLiteStatement {
        public RecordingDeleteByIdStatement(final RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // Removes every recording row tied to one message details id, the same key
            // getRecording reads by.
            return "DELETE FROM DBRecording WHERE messageDetailsId = ?";
        }
    }

    public static final class RecordingDeleteByOwnerStatement extends SharedSQLiteStatement {
        public RecordingDeleteByOwnerStatement(final RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // The subquery collects the message details ids of one conversation from
            // DBMessageDetails, so all recordings of that conversation are removed in a single
            // statement.
            return "DELETE FROM DBRecording WHERE messageDetailsId In (SELECT messageDetailsId FROM DBMessageDetails WHERE ownerConversationId = ?)";
        }
    }

    @Override
    public void saveRecording(final Recording recording) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.insertAdapter.insert(recording);
            // Without this mark, endTransaction in finally rolls the insert back, which is what
            // happens when insert throws.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Recording getRecording(final long messageId) {
        // The query is taken from a pool sized for one argument and handed back by release in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBRecording WHERE messageDetailsId = ?", 1);
        _statement.bindLong(1, messageId);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            final int _cursorIndexOfRecordingId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingId");
            final int _cursorIndexOfRecordingName = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingName");
            final int _cursorIndexOfMessageDetailsId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDetailsId");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final Recording _result;
            // Only the first matching row is read; with no match the method returns null.
            if (_cursor.moveToFirst()) {
                final long _tmpRecordingId = _cursor.getLong(_cursorIndexOfRecordingId);
                final String _tmpRecordingName;
                if (_cursor.isNull(_cursorIndexOfRecordingName)) {
                    _tmpRecordingName = null;
                } else {
                    _tmpRecordingName = _cursor.getString(_cursorIndexOfRecordingName);
                }
                final long _tmpMessageDetailsId = _cursor.getLong(_cursorIndexOfMessageDetailsId);
                final int _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                // The Recording constructor takes duration, recordingId, messageDetailsId and name
                // in that order, which differs from the column order, so arguments must be matched
                // by name when columns change.
                _result = new Recording(_tmpDuration, _tmpRecordingId, _tmpMessageDetailsId, _tmpRecordingName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when a column lookup throws
            // for a missing column.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteRecording(final long messageId) {
        this.__db.assertNotSuspendingTransaction();
        // The shared compiled statement is acquired before the transaction and released only after
        // endTransaction in finally, so it goes back for reuse whether the delete succeeds or
        // throws.
        final SupportSQLiteStatement stmt = this.deleteByIdStatement.acquire();
        stmt.bindLong(1, messageId);
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteByIdStatement.release(stmt);
        }
    }

    @Override
    public void stopRecording(final long ownerConversationId) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.deleteByOwnerStatement.acquire();
        stmt.bindLong(1, ownerConversationId);
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteByOwnerStatement.release(stmt);
        }
    }
}
