/*
 * Reads and writes DBMessageDetails rows, and reads a DBConversation row together with its
 * messages. Writes go through four adapters built on the same RoomDatabase; each runs in its own
 * transaction, which commits only when the statement finishes without error.
 * getConversationDetails scans the conversation cursor to collect ids, calls
 * __loadMessagesForConversations to fill one list per id, then builds the result from the first
 * row, all inside one transaction. The other reads run a single query each and map rows to
 * MessageDetails or to id holders.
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

import converter.DateConverter;

import projection.ConversationIdHolder;
import projection.MessageIdHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MessageDaoImpl implements MessageDao {
    public final RoomDatabase __db;

    /**
     * Builds and binds the INSERT OR REPLACE statement used by insertMessage.
     */
    public final MessageInsertAdapter __insertAdapterOfMessageDetails;

    /**
     * Shared statement deleting all messages of one conversation; acquired and released per call.
     */
    public final MessageDeleteByConversationAdapter __deleteByConversationAdapter;

    /**
     * Shared statement deleting one message by messageDetailsId.
     */
    public final MessageDeleteByIdAdapter __deleteByIdAdapter;

    /**
     * Update statement used both for single updates and for the batch in updateAll.
     */
    public final MessageUpdateAdapter __updateAdapterOfMessageDetails;

    public MessageDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfMessageDetails = new MessageInsertAdapter(__db);
        this.__deleteByConversationAdapter = new MessageDeleteByConversationAdapter(__db);
        this.__deleteByIdAdapter = new MessageDeleteByIdAdapter(__db);
        this.__updateAdapterOfMessageDetails = new MessageUpdateAdapter(__db);
    }

    @Override
    public void insertMessage(final MessageDetails list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertAdapterOfMessageDetails.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteMessagesByConversationId(final long conversationId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is bound before the transaction and released in finally after it
        // ends, so it is returned even when the delete throws.
        SupportSQLiteStatement _stmt = __deleteByConversationAdapter.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, conversationId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteByConversationAdapter.release(_stmt);
        }
    }

    @Override
    public void updateMessage(final MessageDetails list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfMessageDetails.handle(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ChatMessageList getConversationDetails(final long id) {
        final String _sql = "SELECT * FROM DBConversation WHERE conversationId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true);
            try {
                final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
                final int _cursorIndexOfHasFatalMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFatalMsg");
                final int _cursorIndexOfFatalMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "fatalMessage");
                final int _cursorIndexOfIsAllMessagesShown = CursorUtil.getColumnIndexOrThrow(_cursor, "isAllMessagesShown");
                final int _cursorIndexOfOtherUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherUserId");
                // Holds one list per conversation id. An empty list is created the first time each
                // id is seen, so __loadMessagesForConversations can append to it in place.
                final LongSparseArray<ArrayList<MessageDetails>> _collectionDetails = new LongSparseArray<ArrayList<MessageDetails>>();
                while (_cursor.moveToNext()) {
                    if (!_cursor.isNull(_cursorIndexOfConversationId)) {
                        final long _tmpKey = _cursor.getLong(_cursorIndexOfConversationId);
                        ArrayList<MessageDetails> _tmpCollection_1 = _collectionDetails.get(_tmpKey, null);
                        if (_tmpCollection_1 == null) {
                            _tmpCollection_1 = new ArrayList<MessageDetails>();
                            _collectionDetails.put(_tmpKey, _tmpCollection_1);
                        }
                    }
                }
                _cursor.moveToPosition(-1);
                // Must run before the result is built, since the result takes the filled list from
                // _collectionDetails.
                __loadMessagesForConversations(_collectionDetails);
                final ChatMessageList _result;
                // Only the first row becomes the result.
                if (_cursor.moveToFirst()) {
                    final ConversationEntity _tmpConversation;
                    // A ConversationEntity is created unless all five columns are null.
                    if (!(_cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfHasFatalMsg) && _cursor.isNull(_cursorIndexOfFatalMessage) && _cursor.isNull(_cursorIndexOfIsAllMessagesShown) && _cursor.isNull(_cursorIndexOfOtherUserId))) {
                        _tmpConversation = new ConversationEntity();
                        final long _tmpConversationId;
                        _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
                        _tmpConversation.conversationId = _tmpConversationId;
                        final boolean _tmpHasFatalMsg;
                        _tmpHasFatalMsg = _cursor.getInt(_cursorIndexOfHasFatalMsg) != 0;
                        _tmpConversation.hasFatalMsg = _tmpHasFatalMsg;
                        if (_cursor.isNull(_cursorIndexOfFatalMessage)) {
                            _tmpConversation.fatalMessage = null;
                        } else {
                            _tmpConversation.fatalMessage = _cursor.getString(_cursorIndexOfFatalMessage);
                        }
                        final boolean _tmpIsAllMessagesShown;
                        _tmpIsAllMessagesShown = _cursor.getInt(_cursorIndexOfIsAllMessagesShown) != 0;
                        _tmpConversation.isAllMessagesShown = _tmpIsAllMessagesShown;
                        final long _tmpOtherUserId;
                        _tmpOtherUserId = _cursor.getLong(_cursorIndexOfOtherUserId);
                        _tmpConversation.otherUserId = _tmpOtherUserId;
                    } else {
                        _tmpConversation = null;
                    }
                    final ArrayList<MessageDetails> _tmpPendingMessages;
                    if (!_cursor.isNull(_cursorIndexOfConversationId)) {
                        final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfConversationId);
                        _tmpPendingMessages = _collectionDetails.get(_tmpKey_1, null);
                    } else {
                        _tmpPendingMessages = null;
                    }
                    // A missing list is replaced by an empty one, so pendingMessages is never null
                    // whenever a row was found.
                    final ArrayList<MessageDetails> _tmpInnerList = _tmpPendingMessages == null ? new ArrayList<MessageDetails>() : _tmpPendingMessages;
                    _result = new ChatMessageList();
                    _result.conversation = _tmpConversation;
                    _result.pendingMessages = _tmpInnerList;
                } else {
                    _result = null;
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
     * Appends to each key's list the DBMessageDetails rows whose ownerConversationId equals the
     * key; a key with no messages keeps its list as it was. An empty map returns without a query.
     */
    public void __loadMessagesForConversations(final LongSparseArray<ArrayList<MessageDetails>> map) {
        if (map.size() == 0) {
            return;
        }
        // For example, 1,500 keys give one chunk of 999 run inside the loop and one of 501 run
        // after it. Unlike the user loader, no copy back is needed, because rows are appended to
        // the same list objects.
        if (map.size() > 999) {
            // Load in chunks of 999 keys; the lists are shared with the outer map
            LongSparseArray<ArrayList<MessageDetails>> _tmpInnerMap = new LongSparseArray<ArrayList<MessageDetails>>(999);
            int _tmpInnerMapCount = 0;
            for (int i = 0; i < map.size(); i++) {
                _tmpInnerMap.put(map.keyAt(i), map.valueAt(i));
                _tmpInnerMapCount++;
                if (_tmpInnerMapCount == 999) {
                    __loadMessagesForConversations(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<MessageDetails>>(999);
                    _tmpInnerMapCount = 0;
                }
            }
            if (_tmpInnerMapCount > 0) {
                __loadMessagesForConversations(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder("SELECT `messageDetailsId`,`otherMessageId`,`message`,`isSentByMe`,`sentDate`,`isRead`,`myReaction`,`otherReaction`,`messageType`,`ownerConversationId` FROM `DBMessageDetails` WHERE `ownerConversationId` IN (");
        final int _inputSize = map.size();
        // One placeholder per key, bound below in the same order as map.keyAt.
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
            // Without an ownerConversationId column nothing can be matched, so the lists are left
            // untouched.
            if (_itemKeyIndex == -1) {
                return;
            }
            // Positions follow the column list in the SELECT. otherMessageId is read into
            // parentId, myReaction into reference, otherReaction into optionText and
            // ownerConversationId into pendingId.
            final int _cursorIndexOfMessageDetailsId = 0;
            final int _cursorIndexOfParentId = 1;
            final int _cursorIndexOfMessage = 2;
            final int _cursorIndexOfMine = 3;
            final int _cursorIndexOfSendTime = 4;
            final int _cursorIndexOfRead = 5;
            final int _cursorIndexOfReference = 6;
            final int _cursorIndexOfOptionText = 7;
            final int _cursorIndexOfType = 8;
            final int _cursorIndexOfPendingId = 9;
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    final ArrayList<MessageDetails> _tmpInnerList = map.get(_tmpKey, null);
                    // Rows whose owner id is not a requested key are skipped. Several rows for one
                    // id are all appended, in cursor order.
                    if (_tmpInnerList != null) {
                        final MessageDetails _item_1;
                        _item_1 = new MessageDetails();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfMessageDetailsId);
                        _item_1.id = _tmpId;
                        final long _tmpParentId;
                        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                        _item_1.parentId = _tmpParentId;
                        if (_cursor.isNull(_cursorIndexOfMessage)) {
                            _item_1.message = null;
                        } else {
                            _item_1.message = _cursor.getString(_cursorIndexOfMessage);
                        }
                        final boolean _tmpMine;
                        _tmpMine = _cursor.getInt(_cursorIndexOfMine) != 0;
                        _item_1.mine = _tmpMine;
                        final Long _tmpSendTime;
                        if (_cursor.isNull(_cursorIndexOfSendTime)) {
                            _tmpSendTime = null;
                        } else {
                            _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
                        }
                        // A stored null sentDate stays null; otherwise the stored number is passed
                        // to new Date as milliseconds since the epoch.
                        _item_1.sendTime = _tmpSendTime == null ? null : new Date(_tmpSendTime.longValue());
                        final boolean _tmpRead;
                        _tmpRead = _cursor.getInt(_cursorIndexOfRead) != 0;
                        _item_1.read = _tmpRead;
                        if (_cursor.isNull(_cursorIndexOfReference)) {
                            _item_1.reference = null;
                        } else {
                            _item_1.reference = _cursor.getString(_cursorIndexOfReference);
                        }
                        if (_cursor.isNull(_cursorIndexOfOptionText)) {
                            _item_1.optionText = null;
                        } else {
                            _item_1.optionText = _cursor.getString(_cursorIndexOfOptionText);
                        }
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item_1.type = _tmpType;
                        final long _tmpPendingId;
                        _tmpPendingId = _cursor.getLong(_cursorIndexOfPendingId);
                        _item_1.pendingId = _tmpPendingId;
                        _tmpInnerList.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void deleteMessageById(final long messageId) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __deleteByIdAdapter.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, messageId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteByIdAdapter.release(_stmt);
        }
    }

    @Override
    public MessageDetails getMessageById(final long messageId) {
        final String _sql = "SELECT * FROM DBMessageDetails WHERE messageDetailsId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, messageId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Indexes are looked up by name so the mapping works with SELECT *; a missing column
            // throws from getColumnIndexOrThrow.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDetailsId");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "otherMessageId");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isSentByMe");
            final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
            final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "myReaction");
            final int _cursorIndexOfOptionText = CursorUtil.getColumnIndexOrThrow(_cursor, "otherReaction");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
            final int _cursorIndexOfPendingId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerConversationId");
            final MessageDetails _result;
            if (_cursor.moveToFirst()) {
                _result = new MessageDetails();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.id = _tmpId;
                final long _tmpParentId;
                _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                _result.parentId = _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _result.message = null;
                } else {
                    _result.message = _cursor.getString(_cursorIndexOfMessage);
                }
                final boolean _tmpMine;
                _tmpMine = _cursor.getInt(_cursorIndexOfMine) != 0;
                _result.mine = _tmpMine;
                final Long _tmpSendTime;
                if (_cursor.isNull(_cursorIndexOfSendTime)) {
                    _tmpSendTime = null;
                } else {
                    _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
                }
                _result.sendTime = _tmpSendTime == null ? null : new Date(_tmpSendTime.longValue());
                final boolean _tmpRead;
                _tmpRead = _cursor.getInt(_cursorIndexOfRead) != 0;
                _result.read = _tmpRead;
                if (_cursor.isNull(_cursorIndexOfReference)) {
                    _result.reference = null;
                } else {
                    _result.reference = _cursor.getString(_cursorIndexOfReference);
                }
                if (_cursor.isNull(_cursorIndexOfOptionText)) {
                    _result.optionText = null;
                } else {
                    _result.optionText = _cursor.getString(_cursorIndexOfOptionText);
                }
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.type = _tmpType;
                final long _tmpPendingId;
                _tmpPendingId = _cursor.getLong(_cursorIndexOfPendingId);
                _result.pendingId = _tmpPendingId;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateAll(final List<MessageDetails> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final MessageUpdateAdapter _adapter = __updateAdapterOfMessageDetails;
            // All updates share one transaction, so a failure on any entity rolls back the ones
            // written before it.
            final SupportSQLiteStatement _stmt = _adapter.acquire();
            try {
                // One statement is rebound and run for each entity in turn. An empty list runs
                // nothing but still reaches __db.setTransactionSuccessful().
                for (final MessageDetails _entity : list) {
                    _adapter.bind(_stmt, _entity);
                    _stmt.executeUpdateDelete();
                }
            } finally {
                // The statement is handed back even if an update throws. In that case __db.setTransactionSuccessful() is
                // skipped.
                _adapter.release(_stmt);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ArrayList getOldMessageIds(final Date date) {
        final String _sql = "SELECT messageDetailsId from DBMessageDetails WHERE (messageType = ? OR messageType = ? OR messageType = ?) AND sentDate < ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // The three type values are bound as fixed arguments 1 to 3; the date takes argument 4.
        _statement.bindLong(1, 2);
        _statement.bindLong(2, 3);
        _statement.bindLong(3, 4);
        int _argIndex = 4;
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(date);
        // If the converter yields null, NULL is bound; sentDate < NULL is never true in SQL, so
        // the result is then empty. Rows with a null sentDate never match either.
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Sized to the row count; one holder is added per row.
            final ArrayList<MessageIdHolder> _result = new ArrayList<MessageIdHolder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MessageIdHolder _item;
                _item = new MessageIdHolder();
                final long _tmpMessageId;
                // Column 0 is the only selected column, messageDetailsId.
                _tmpMessageId = _cursor.getLong(0);
                _item.messageId = _tmpMessageId;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ArrayList getOldestConversationIds(final int limit) {
        // In SQLite, bare columns beside MAX take their values from the row holding the maximum,
        // so sentDate in ORDER BY is each group's latest send time. Say limit is 2 and three
        // conversations' latest messages have sentDate 30, 10 and 20: the ids for 10 and 20 are
        // returned. A negative limit means no limit in SQLite.
        final String _sql = "SELECT ownerConversationId from (SELECT *, MAX(sentDate) FROM DBMessageDetails GROUP BY ownerConversationId ORDER BY sentDate ASC LIMIT ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final ArrayList<ConversationIdHolder> _result = new ArrayList<ConversationIdHolder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ConversationIdHolder _item;
                _item = new ConversationIdHolder();
                final long _tmpConversationId;
                // Column 0 is ownerConversationId, the only column of the outer select.
                _tmpConversationId = _cursor.getLong(0);
                _item.conversationId = _tmpConversationId;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
