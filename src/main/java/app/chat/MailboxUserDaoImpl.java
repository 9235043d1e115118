/*
 * Stores and reads DBMailboxUser rows, and lists DBMailBoxConversation rows with a matching user
 * attached. Writes go through three adapters built on the same RoomDatabase. Each write runs in
 * its own transaction, which commits only if the statement finishes. getAll reads the conversation
 * cursor twice: the first pass gathers conversation ids as keys of a LongSparseArray,
 * __loadUsers_1 fills those keys with UserInfo rows whose ownerConversationId matches, and the
 * second pass pairs each conversation with its looked-up user. The whole read runs in one
 * transaction, so both queries see the same data.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.collection.LongSparseArray;

import android.database.Cursor;

import java.util.ArrayList;

public final class MailboxUserDaoImpl implements MailboxUserDao {
    /**
     * Database shared by the three adapters and the queries; every method here runs its statements
     * through it.
     */
    public final RoomDatabase __db;

    /**
     * Builds and binds the INSERT OR REPLACE statement for UserInfo rows; used by both insert
     * methods.
     */
    public final MailboxUserInsertAdapter __insertAdapterOfUserInfo;

    /**
     * Shared statement that deletes every DBMailboxUser row; clearAll acquires it and releases it
     * on each call.
     */
    public final MailboxUserDeleteAllAdapter __deleteAllAdapterOfUserInfo;

    /**
     * Shared statement that deletes DBMailboxUser rows by userId; only deleteById uses it.
     */
    public final MailboxUserDeleteAdapter __deleteAdapterOfUserInfo;

    public MailboxUserDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfUserInfo = new MailboxUserInsertAdapter(__db);
        this.__deleteAllAdapterOfUserInfo = new MailboxUserDeleteAllAdapter(__db);
        this.__deleteAdapterOfUserInfo = new MailboxUserDeleteAdapter(__db);
    }

    @Override
    public void insertAll(final ArrayList list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        // __db.endTransaction() sits in finally, so it runs even if the insert throws. __db.setTransactionSuccessful() is reached only
        // after every row was written.
        try {
            __insertAdapterOfUserInfo.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final UserInfo list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertAdapterOfUserInfo.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(final long id) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction opens. It is handed
        // back in finally, after endTransaction, so a failed delete does not keep it checked out.
        SupportSQLiteStatement _stmt = __deleteAdapterOfUserInfo.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteAdapterOfUserInfo.release(_stmt);
        }
    }

    @Override
    public void clearAll() {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __deleteAllAdapterOfUserInfo.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteAllAdapterOfUserInfo.release(_stmt);
        }
    }

    @Override
    public ArrayList getAll() {
        final String _sql = "SELECT * FROM DBMailBoxConversation ORDER BY lastMessageId DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true);
            try {
                final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
                final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
                final int _cursorIndexOfLastMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageDate");
                final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
                final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
                final int _cursorIndexOfLastMessageSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageSenderId");
                final int _cursorIndexOfHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight");
                final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlocked");
                // Keys are conversation ids; values start as null and are filled by __loadUsers_1.
                // A repeated id just overwrites the same null entry, so each id is queried once.
                final LongSparseArray<UserInfo> _collectionDetails = new LongSparseArray<UserInfo>();
                while (_cursor.moveToNext()) {
                    if (!_cursor.isNull(_cursorIndexOfConversationId)) {
                        final long _tmpKey = _cursor.getLong(_cursorIndexOfConversationId);
                        _collectionDetails.put(_tmpKey, null);
                    }
                }
                // Rewinds to before the first row so the second loop's moveToNext starts at row
                // one again; without it the second loop would see no rows.
                _cursor.moveToPosition(-1);
                // Must run before the second pass, which reads the loaded users out of
                // _collectionDetails.
                __loadUsers_1(_collectionDetails);
                // Sized to the row count, since exactly one pair is added per row.
                final ArrayList<ConversationDetailsPair> _result = new ArrayList<ConversationDetailsPair>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Message _tmpConversation;
                    // A Message is built unless all eight columns are null. One non-null column is
                    // enough, and the other columns then take their cursor values.
                    if (!(_cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfLastMessage) && _cursor.isNull(_cursorIndexOfLastMessageDate) && _cursor.isNull(_cursorIndexOfLastMessageId) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfLastMessageSenderId) && _cursor.isNull(_cursorIndexOfHighlight) && _cursor.isNull(_cursorIndexOfIsBlocked))) {
                        _tmpConversation = new Message();
                        // messageId receives the conversation id, while msgId below receives
                        // lastMessageId.
                        _tmpConversation.messageId = _cursor.getLong(_cursorIndexOfConversationId);
                        if (_cursor.isNull(_cursorIndexOfLastMessage)) {
                            _tmpConversation.text = null;
                        } else {
                            _tmpConversation.text = _cursor.getString(_cursorIndexOfLastMessage);
                        }
                        if (_cursor.isNull(_cursorIndexOfLastMessageDate)) {
                            _tmpConversation.relativeTime = null;
                        } else {
                            _tmpConversation.relativeTime = _cursor.getString(_cursorIndexOfLastMessageDate);
                        }
                        _tmpConversation.msgId = _cursor.getLong(_cursorIndexOfLastMessageId);
                        final boolean _tmpIsRead;
                        // Integer flags become booleans: 0 is false and any other value, for
                        // example 1 or 2, is true.
                        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
                        _tmpConversation.read = _tmpIsRead;
                        _tmpConversation.senderId = _cursor.getLong(_cursorIndexOfLastMessageSenderId);
                        final boolean _tmpHighlighted;
                        _tmpHighlighted = _cursor.getInt(_cursorIndexOfHighlight) != 0;
                        _tmpConversation.highlighted = _tmpHighlighted;
                        final boolean _tmpBlocked;
                        _tmpBlocked = _cursor.getInt(_cursorIndexOfIsBlocked) != 0;
                        _tmpConversation.blocked = _tmpBlocked;
                    } else {
                        _tmpConversation = null;
                    }
                    final UserInfo _tmpDetails;
                    // A null conversation id gets no user. Otherwise the user loaded for that id
                    // is used, or null if none was found.
                    if (!_cursor.isNull(_cursorIndexOfConversationId)) {
                        final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfConversationId);
                        _tmpDetails = _collectionDetails.get(_tmpKey_1, null);
                    } else {
                        _tmpDetails = null;
                    }
                    final ConversationDetailsPair _item = new ConversationDetailsPair();
                    _item.conversation = _tmpConversation;
                    _item.details = _tmpDetails;
                    _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Fills each key of map with the DBMailboxUser row whose ownerConversationId equals the key.
     * Keys with no row keep a null value, and an empty map returns at once without a query.
     */
    public void __loadUsers_1(final LongSparseArray<UserInfo> map) {
        if (map.size() == 0) {
            return;
        }
        // Above 999 keys the map is split into chunks of at most 999, each handled by a recursive
        // call, so no IN list binds more than 999 arguments. For example, 2,100 keys give chunks
        // of 999, 999 and 102; the last one is handled by the tail check below.
        if (map.size() > 999) {
            // Load in chunks of 999 keys and copy the loaded users back into the map
            LongSparseArray<UserInfo> _tmpInnerMap = new LongSparseArray<UserInfo>(999);
            int _tmpInnerMapCount = 0;
            for (int i = 0; i < map.size(); i++) {
                _tmpInnerMap.put(map.keyAt(i), null);
                _tmpInnerMapCount++;
                if (_tmpInnerMapCount == 999) {
                    // The chunk now holds exactly 999 keys, so the recursive call takes the direct
                    // query path below.
                    __loadUsers_1(_tmpInnerMap);
                    for (int j = 0; j < _tmpInnerMap.size(); j++) {
                        map.put(_tmpInnerMap.keyAt(j), _tmpInnerMap.valueAt(j));
                    }
                    // A fresh chunk map starts once the finished chunk's users have been copied
                    // into map.
                    _tmpInnerMap = new LongSparseArray<UserInfo>(999);
                    _tmpInnerMapCount = 0;
                }
            }
            // Handles the leftover keys when the total is not a multiple of 999; when it is, this
            // count is zero and no further query runs.
            if (_tmpInnerMapCount > 0) {
                __loadUsers_1(_tmpInnerMap);
                for (int j = 0; j < _tmpInnerMap.size(); j++) {
                    map.put(_tmpInnerMap.keyAt(j), _tmpInnerMap.valueAt(j));
                }
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder("SELECT `userId`,`urlSnap`,`line1`,`line2`,`line3`,`isOnline`,`status`,`isVerified`,`isFavorite`,`isAdmin`,`countryFlag`,`ownerConversationId` FROM `DBMailboxUser` WHERE `ownerConversationId` IN (");
        final int _inputSize = map.size();
        // Appends one placeholder per key, for example "?,?,?" for three keys. These match the
        // arguments bound below in key order.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < map.size(); i++) {
            final long _item = map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ownerConversationId");
            // If the result lacks the ownerConversationId column, no row can be matched to a key,
            // so every value stays null.
            if (_itemKeyIndex == -1) {
                return;
            }
            // These fixed positions follow the column order written out in the SELECT above;
            // changing that list means changing these indexes too.
            final int _cursorIndexOfUserId = 0;
            final int _cursorIndexOfUserDataSnap = 1;
            final int _cursorIndexOfLine1 = 2;
            final int _cursorIndexOfLine2 = 3;
            final int _cursorIndexOfLine3 = 4;
            final int _cursorIndexOfOnline = 5;
            final int _cursorIndexOfStatus = 6;
            final int _cursorIndexOfVerified = 7;
            final int _cursorIndexOfFavorite = 8;
            final int _cursorIndexOfAdmin = 9;
            final int _cursorIndexOfCountryFlag = 10;
            final int _cursorIndexOfOwnerConversationId = 11;
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // Rows whose owner id is not a requested key are skipped. If several rows
                    // share one owner id, each replaces the previous one, so the last row read is
                    // kept.
                    if (map.containsKey(_tmpKey)) {
                        final UserInfo _item_1;
                        _item_1 = new UserInfo();
                        final long _tmpUserId;
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        _item_1.id = _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserDataSnap)) {
                            _item_1.userDataSnap = null;
                        } else {
                            _item_1.userDataSnap = _cursor.getString(_cursorIndexOfUserDataSnap);
                        }
                        if (_cursor.isNull(_cursorIndexOfLine1)) {
                            _item_1.line1 = null;
                        } else {
                            _item_1.line1 = _cursor.getString(_cursorIndexOfLine1);
                        }
                        if (_cursor.isNull(_cursorIndexOfLine2)) {
                            _item_1.line2 = null;
                        } else {
                            _item_1.line2 = _cursor.getString(_cursorIndexOfLine2);
                        }
                        if (_cursor.isNull(_cursorIndexOfLine3)) {
                            _item_1.line3 = null;
                        } else {
                            _item_1.line3 = _cursor.getString(_cursorIndexOfLine3);
                        }
                        final boolean _tmpOnline;
                        _tmpOnline = _cursor.getInt(_cursorIndexOfOnline) != 0;
                        _item_1.online = _tmpOnline;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _item_1.status = null;
                        } else {
                            _item_1.status = _cursor.getString(_cursorIndexOfStatus);
                        }
                        final boolean _tmpVerified;
                        _tmpVerified = _cursor.getInt(_cursorIndexOfVerified) != 0;
                        _item_1.verified = _tmpVerified;
                        final boolean _tmpFavorite;
                        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                        _item_1.favorite = _tmpFavorite;
                        final boolean _tmpAdmin;
                        _tmpAdmin = _cursor.getInt(_cursorIndexOfAdmin) != 0;
                        _item_1.admin = _tmpAdmin;
                        if (_cursor.isNull(_cursorIndexOfCountryFlag)) {
                            _item_1.countryCode = null;
                        } else {
                            _item_1.countryCode = _cursor.getString(_cursorIndexOfCountryFlag);
                        }
                        final long _tmpOwnerConversationId;
                        _tmpOwnerConversationId = _cursor.getLong(_cursorIndexOfOwnerConversationId);
                        // ownerConversationId lands in lastSeen, the same field
                        // MailboxUserInsertAdapter binds back into that column.
                        _item_1.lastSeen = _tmpOwnerConversationId;
                        map.put(_tmpKey, _item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
