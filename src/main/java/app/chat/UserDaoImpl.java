/*
 * Maps UserProfile objects to rows of the DBUser table through Room and back. The constructor
 * builds an insert adapter, an update adapter and a shared delete statement on one database.
 * insert, update and deleteById each run their write inside its own transaction, while findById
 * runs a single query outside a transaction and rebuilds a UserProfile column by column. The SQL
 * column lists, the bind positions and the cursor reads must stay in the same order, because
 * several Java fields are stored under columns with different names.
 */
package app.chat;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DAO for User entity.
 */
public final class UserDaoImpl implements UserDao {
    /**
     * The database all adapters and statements were built on; every public method checks it is not
     * inside a suspending transaction before touching it.
     */
    public final RoomDatabase __db;

    /**
     * Reused by every insert call; Room compiles its statement from createQuery.
     */
    public final UserInsertAdapter insertAdapter;

    public final UserUpdateAdapter updateAdapter;

    /**
     * A shared compiled statement handed out by acquire and returned by release, so deleteById
     * reuses one prepared DELETE.
     */
    public final UserDeleteByIdStatement deleteByIdStatement;

    /**
     * Creates the DAO on the given database
     * @param database the database
     */
    public UserDaoImpl(final RoomDatabase database) {
        this.__db = database;

        this.insertAdapter = new UserInsertAdapter(database);

        this.updateAdapter = new UserUpdateAdapter(database);

        this.deleteByIdStatement = new UserDeleteByIdStatement(database);

        // created but never kept
        new AtomicBoolean(false);
    }

    /**
     * Removes the DBUser row whose userId matches the single bound argument; nothing is removed
     * when no user has that id.
     */
    public static final class UserDeleteByIdStatement extends SharedSQLiteStatement {
        public UserDeleteByIdStatement(final RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM DBUser WHERE userId = ?";
        }
    }

    @Override
    public void insert(final UserProfile user) {
        // The check comes before beginTransaction, so a call from inside a suspending transaction
        // fails before anything is written.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter binds the profile and runs INSERT OR REPLACE, so a profile that clashes
            // with an existing unique key replaces that row instead of failing.
            this.insertAdapter.insert(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public UserProfile findById(final long userId) {
        // RoomSQLiteQuery.acquire takes a pooled query with room for one argument, which release
        // hands back in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBUser WHERE userId = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // getColumnIndexOrThrow throws if the result lacks a listed column, so a table missing
            // any one of these nineteen columns breaks every lookup.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // Column names differ from field names: userName fills addressLine1, urlSnap fills
            // userDataSnap, line1 fills profileUrl, status fills subtitle, isBlocked fills banned,
            // isHidden fills inactive and cantSend fills cannotSendByStatus.
            final int _cursorIndexOfAddressLine1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfPicturesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "picturesCount");
            final int _cursorIndexOfUserDataSnap = CursorUtil.getColumnIndexOrThrow(_cursor, "urlSnap");
            final int _cursorIndexOfProfileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "line1");
            final int _cursorIndexOfAddressLine2 = CursorUtil.getColumnIndexOrThrow(_cursor, "line2");
            final int _cursorIndexOfAddressLine3 = CursorUtil.getColumnIndexOrThrow(_cursor, "line3");
            final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfLastLoginDifferent = CursorUtil.getColumnIndexOrThrow(_cursor, "counrtyLastLoginDifferent");
            final int _cursorIndexOfLastLoginCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "countryLastLogin");
            final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
            final int _cursorIndexOfBanned = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlocked");
            final int _cursorIndexOfCanCall = CursorUtil.getColumnIndexOrThrow(_cursor, "canCall");
            final int _cursorIndexOfInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
            final int _cursorIndexOfCannotSendByStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cantSend");
            final int _cursorIndexOfLastOnlineText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOnlineText");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final UserProfile _result;
            // Only the first row is read; when no row matches userId the method returns null
            // instead of an empty profile.
            if (_cursor.moveToFirst()) {
                final UserProfile _tmp = new UserProfile();
                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                _tmp.id = _tmpId;
                // Text columns are checked with isNull first, so a stored NULL comes back as a
                // null field.
                if (_cursor.isNull(_cursorIndexOfAddressLine1)) {
                    _tmp.addressLine1 = null;
                } else {
                    _tmp.addressLine1 = _cursor.getString(_cursorIndexOfAddressLine1);
                }
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                    _tmp.country = null;
                } else {
                    _tmp.country = _cursor.getString(_cursorIndexOfCountry);
                }
                // picturesCount is read here with getLong and bound with bindLong, so counts
                // beyond int range survive the round trip.
                final long _tmpPicturesCount = _cursor.getLong(_cursorIndexOfPicturesCount);
                _tmp.picturesCount = _tmpPicturesCount;
                if (_cursor.isNull(_cursorIndexOfUserDataSnap)) {
                    _tmp.userDataSnap = null;
                } else {
                    _tmp.userDataSnap = _cursor.getString(_cursorIndexOfUserDataSnap);
                }
                if (_cursor.isNull(_cursorIndexOfProfileUrl)) {
                    _tmp.profileUrl = null;
                } else {
                    _tmp.profileUrl = _cursor.getString(_cursorIndexOfProfileUrl);
                }
                if (_cursor.isNull(_cursorIndexOfAddressLine2)) {
                    _tmp.addressLine2 = null;
                } else {
                    _tmp.addressLine2 = _cursor.getString(_cursorIndexOfAddressLine2);
                }
                if (_cursor.isNull(_cursorIndexOfAddressLine3)) {
                    _tmp.addressLine3 = null;
                } else {
                    _tmp.addressLine3 = _cursor.getString(_cursorIndexOfAddressLine3);
                }
                // Booleans are stored as integers, and any nonzero value reads as true: 1 or 2
                // gives true, 0 gives false.
                final int _tmp_1 = _cursor.getInt(_cursorIndexOfOnline);
                _tmp.online = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _tmp.subtitle = null;
                } else {
                    _tmp.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                // counrtyLastLoginDifferent keeps its column spelling in both adapters and here,
                // so a rename must touch all three places.
                final int _tmp_2 = _cursor.getInt(_cursorIndexOfLastLoginDifferent);
                _tmp.lastLoginDifferent = _tmp_2 != 0;
                if (_cursor.isNull(_cursorIndexOfLastLoginCountry)) {
                    _tmp.lastLoginCountry = null;
                } else {
                    _tmp.lastLoginCountry = _cursor.getString(_cursorIndexOfLastLoginCountry);
                }
                final int _tmp_3 = _cursor.getInt(_cursorIndexOfAdmin);
                _tmp.admin = _tmp_3 != 0;
                final int _tmp_4 = _cursor.getInt(_cursorIndexOfBanned);
                _tmp.banned = _tmp_4 != 0;
                final int _tmp_5 = _cursor.getInt(_cursorIndexOfCanCall);
                _tmp.canCall = _tmp_5 != 0;
                final int _tmp_6 = _cursor.getInt(_cursorIndexOfInactive);
                _tmp.inactive = _tmp_6 != 0;
                final int _tmp_7 = _cursor.getInt(_cursorIndexOfCannotSendByStatus);
                _tmp.cannotSendByStatus = _tmp_7 != 0;
                if (_cursor.isNull(_cursorIndexOfLastOnlineText)) {
                    _tmp.lastOnlineText = null;
                } else {
                    _tmp.lastOnlineText = _cursor.getString(_cursorIndexOfLastOnlineText);
                }
                final int _tmp_8 = _cursor.getInt(_cursorIndexOfFavorite);
                _tmp.favorite = _tmp_8 != 0;
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query run even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Builds the INSERT OR REPLACE for a whole profile; bind fills the nineteen placeholders in
     * the order the columns are listed.
     */
    public static final class UserInsertAdapter extends EntityInsertionAdapter<UserProfile> {
        public UserInsertAdapter(final RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "INSERT OR REPLACE INTO `DBUser` (`userId`,`userName`,`country`,`picturesCount`,`urlSnap`,`line1`,`line2`,`line3`,`isOnline`,`status`,`counrtyLastLoginDifferent`,`countryLastLogin`,`isAdmin`,`isBlocked`,`canCall`,`isHidden`,`cantSend`,`lastOnlineText`,`isFavorite`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        public final void bind(final SupportSQLiteStatement statement, final UserProfile entity) {
            // Position 1 is the userId and positions 2 to 19 follow the column list, so a new
            // column needs a matching placeholder, bind step and cursor read in findById.
            statement.bindLong(1, entity.id);
            // Null strings are bound as SQL NULL, which findById turns back into null fields.
            if (entity.addressLine1 == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, entity.addressLine1);
            }
            if (entity.country == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, entity.country);
            }
            statement.bindLong(4, entity.picturesCount);
            if (entity.userDataSnap == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, entity.userDataSnap);
            }
            if (entity.profileUrl == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, entity.profileUrl);
            }
            if (entity.addressLine2 == null) {
                statement.bindNull(7);
            } else {
                statement.bindString(7, entity.addressLine2);
            }
            if (entity.addressLine3 == null) {
                statement.bindNull(8);
            } else {
                statement.bindString(8, entity.addressLine3);
            }
            // true is stored as 1 and false as 0, the values findById reads back with its nonzero
            // test.
            final int _tmp = entity.online ? 1 : 0;
            statement.bindLong(9, _tmp);
            if (entity.subtitle == null) {
                statement.bindNull(10);
            } else {
                statement.bindString(10, entity.subtitle);
            }
            final int _tmp_1 = entity.lastLoginDifferent ? 1 : 0;
            statement.bindLong(11, _tmp_1);
            if (entity.lastLoginCountry == null) {
                statement.bindNull(12);
            } else {
                statement.bindString(12, entity.lastLoginCountry);
            }
            final int _tmp_2 = entity.admin ? 1 : 0;
            statement.bindLong(13, _tmp_2);
            final int _tmp_3 = entity.banned ? 1 : 0;
            statement.bindLong(14, _tmp_3);
            final int _tmp_4 = entity.canCall ? 1 : 0;
            statement.bindLong(15, _tmp_4);
            final int _tmp_5 = entity.inactive ? 1 : 0;
            statement.bindLong(16, _tmp_5);
            final int _tmp_6 = entity.cannotSendByStatus ? 1 : 0;
            statement.bindLong(17, _tmp_6);
            if (entity.lastOnlineText == null) {
                statement.bindNull(18);
            } else {
                statement.bindString(18, entity.lastOnlineText);
            }
            final int _tmp_7 = entity.favorite ? 1 : 0;
            statement.bindLong(19, _tmp_7);
        }
    }

    /**
     * Writes every column of an existing DBUser row matched by userId, and aborts the statement on
     * a constraint violation.
     */
    public static final class UserUpdateAdapter extends EntityDeletionOrUpdateAdapter<UserProfile> {
        public UserUpdateAdapter(final RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            return "UPDATE OR ABORT `DBUser` SET `userId` = ?,`userName` = ?,`country` = ?,`picturesCount` = ?,`urlSnap` = ?,`line1` = ?,`line2` = ?,`line3` = ?,`isOnline` = ?,`status` = ?,`counrtyLastLoginDifferent` = ?,`countryLastLogin` = ?,`isAdmin` = ?,`isBlocked` = ?,`canCall` = ?,`isHidden` = ?,`cantSend` = ?,`lastOnlineText` = ?,`isFavorite` = ? WHERE `userId` = ?";
        }

        @Override
        public final void bind(final SupportSQLiteStatement statement, final UserProfile entity) {
            statement.bindLong(1, entity.id);
            if (entity.addressLine1 == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, entity.addressLine1);
            }
            if (entity.country == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, entity.country);
            }
            statement.bindLong(4, entity.picturesCount);
            if (entity.userDataSnap == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, entity.userDataSnap);
            }
            if (entity.profileUrl == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, entity.profileUrl);
            }
            if (entity.addressLine2 == null) {
                statement.bindNull(7);
            } else {
                statement.bindString(7, entity.addressLine2);
            }
            if (entity.addressLine3 == null) {
                statement.bindNull(8);
            } else {
                statement.bindString(8, entity.addressLine3);
            }
            final int _tmp = entity.online ? 1 : 0;
            statement.bindLong(9, _tmp);
            if (entity.subtitle == null) {
                statement.bindNull(10);
            } else {
                statement.bindString(10, entity.subtitle);
            }
            final int _tmp_1 = entity.lastLoginDifferent ? 1 : 0;
            statement.bindLong(11, _tmp_1);
            if (entity.lastLoginCountry == null) {
                statement.bindNull(12);
            } else {
                statement.bindString(12, entity.lastLoginCountry);
            }
            final int _tmp_2 = entity.admin ? 1 : 0;
            statement.bindLong(13, _tmp_2);
            final int _tmp_3 = entity.banned ? 1 : 0;
            statement.bindLong(14, _tmp_3);
            final int _tmp_4 = entity.canCall ? 1 : 0;
            statement.bindLong(15, _tmp_4);
            final int _tmp_5 = entity.inactive ? 1 : 0;
            statement.bindLong(16, _tmp_5);
            final int _tmp_6 = entity.cannotSendByStatus ? 1 : 0;
            statement.bindLong(17, _tmp_6);
            if (entity.lastOnlineText == null) {
                statement.bindNull(18);
            } else {
                statement.bindString(18, entity.lastOnlineText);
            }
            final int _tmp_7 = entity.favorite ? 1 : 0;
            statement.bindLong(19, _tmp_7);
            // The twentieth placeholder is the WHERE userId and is bound from the same id as
            // position 1. An update can therefore only rewrite the row that already has this id
            // and never moves a row to a new key.
            statement.bindLong(20, entity.id);
        }
    }

    @Override
    public void update(final UserProfile user) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds and runs the UPDATE; when no row has this id, nothing changes and no
            // error is raised. If it throws, setTransactionSuccessful is skipped and
            // endTransaction rolls back.
            this.updateAdapter.handle(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteById(final long userId) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is bound before the transaction starts and released in finally
        // after endTransaction, so it is returned for reuse even when the delete throws.
        final SupportSQLiteStatement stmt = this.deleteByIdStatement.acquire();
        stmt.bindLong(1, userId);
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, which this method does not
            // pass on.
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteByIdStatement.release(stmt);
        }
    }
}
