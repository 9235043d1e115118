package app.chat;

import android.database.Cursor;

import converter.DateConverter;

import projection.ConversationIdHolder;
import projection.MessageIdHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes message rows and builds a conversation with its pending messages. All methods
 * use the one __db.
 */
public final class MessageDaoImpl implements MessageDao {
    public final j1.v_2 __db;

    public final MessageInsertAdapter __insertAdapterOfMessageDetails;

    public final MessageDeleteByConversationAdapter __deleteByConversationAdapter;

    public final MessageDeleteByIdAdapter __deleteByIdAdapter;

    public final MessageUpdateAdapter __updateAdapterOfMessageDetails;

    public MessageDaoImpl(final j1.v_2 __db) {
        this.__db = __db;
        this.__insertAdapterOfMessageDetails = new MessageInsertAdapter(__db);
        this.__deleteByConversationAdapter = new MessageDeleteByConversationAdapter(__db);
        this.__deleteByIdAdapter = new MessageDeleteByIdAdapter(__db);
        this.__updateAdapterOfMessageDetails = new MessageUpdateAdapter(__db);
    }

    @Override
    public void insertMessage(final MessageDetails list) {
        __db.b();
        __db.c();
        try {
            __insertAdapterOfMessageDetails.f(list);
            __db.m();
        } finally {
            __db.i();
        }
    }

    @Override
    public void deleteMessagesByConversationId(final long conversationId) {
        __db.b();
        // The conversation id is bound before the try, as the statement's only parameter.
        n1.f_2 _stmt = __deleteByConversationAdapter.a();
        int _argIndex = 1;
        _stmt.s(_argIndex, conversationId);
        __db.c();
        try {
            _stmt.n();
            __db.m();
        } finally {
            __db.i();
            __deleteByConversationAdapter.c(_stmt);
        }
    }

    @Override
    public void updateMessage(final MessageDetails list) {
        __db.b();
        __db.c();
        try {
            __updateAdapterOfMessageDetails.e(list);
            __db.m();
        } finally {
            __db.i();
        }
    }

    @Override
    public ConversationDetails getConversationDetails(final long id) {
        // The id is the only parameter. Only the first matching row becomes the result.
        final String _sql = "SELECT * FROM DBConversation WHERE conversationId = ?";
        final j1.x_2 _statement = j1.x_2.c(1, _sql);
        int _argIndex = 1;
        _statement.s(_argIndex, id);
        __db.b();
        __db.c();
        try {
            final Cursor _cursor = l1.c_2.b(__db, _statement, true);
            try {
                final int _cursorIndexOfConversationId = l1.b_2.b(_cursor, "conversationId");
                final int _cursorIndexOfHasFatalMsg = l1.b_2.b(_cursor, "hasFatalMsg");
                final int _cursorIndexOfFatalMessage = l1.b_2.b(_cursor, "fatalMessage");
                final int _cursorIndexOfIsAllMessagesShown = l1.b_2.b(_cursor, "isAllMessagesShown");
                final int _cursorIndexOfOtherUserId = l1.b_2.b(_cursor, "otherUserId");
                // Each conversation id gets an empty list up front, so a conversation without
                // messages still ends with a list rather than null.
                final r.e<ArrayList<MessageDetails>> _collectionDetails = new r.e<ArrayList<MessageDetails>>();
                while (_cursor.moveToNext()) {
                    if (!_cursor.isNull(_cursorIndexOfConversationId)) {
                        final long _tmpKey = _cursor.getLong(_cursorIndexOfConversationId);
                        ArrayList<MessageDetails> _tmpCollection_1 = _collectionDetails.d(_tmpKey, null);
                        if (_tmpCollection_1 == null) {
                            _tmpCollection_1 = new ArrayList<MessageDetails>();
                            _collectionDetails.f(_tmpKey, _tmpCollection_1);
                        }
                    }
                }
                _cursor.moveToPosition(-1);
                __loadMessagesForConversations(_collectionDetails);
                final ConversationDetails _result;
                // If there is no row, the result is null.
                if (_cursor.moveToFirst()) {
                    final Conversation _tmpConversation;
                    // The Conversation is null only when all five columns are NULL.
                    if (!(_cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfHasFatalMsg) && _cursor.isNull(_cursorIndexOfFatalMessage) && _cursor.isNull(_cursorIndexOfIsAllMessagesShown) && _cursor.isNull(_cursorIndexOfOtherUserId))) {
                        _tmpConversation = new Conversation();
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
                        _tmpPendingMessages = _collectionDetails.d(_tmpKey_1, null);
                    } else {
                        _tmpPendingMessages = null;
                    }
                    // pendingMessages is never null, because a missing list is replaced with an
                    // empty one.
                    final ArrayList<MessageDetails> _tmpInnerList = _tmpPendingMessages == null ? new ArrayList<MessageDetails>() : _tmpPendingMessages;
                    _result = new ConversationDetails();
                    _result.conversation = _tmpConversation;
                    _result.pendingMessages = _tmpInnerList;
                } else {
                    _result = null;
                }
                __db.m();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.i();
        }
    }

    /**
     * Appends each message to the list of its ownerConversationId. Lists must already exist, since
     * rows for a key without a list are skipped.
     */
    public void __loadMessagesForConversations(final r.e<ArrayList<MessageDetails>> map) {
        if (map.g() == 0) {
            return;
        }
        // Groups of 999 keys keep each IN list within SQLite's default parameter cap. For example,
        // 1,500 keys run as 999 and then 501.
        if (map.g() > 999) {
            // Load in chunks of 999 keys; the lists are shared with the outer map
            r.e<ArrayList<MessageDetails>> _tmpInnerMap = new r.e<ArrayList<MessageDetails>>(999);
            int _tmpInnerMapCount = 0;
            for (int i = 0; i < map.g(); i++) {
                // The inner map holds the same list objects as the outer one, so nothing needs
                // copying back after the recursive call.
                _tmpInnerMap.f(map.e(i), map.h(i));
                _tmpInnerMapCount++;
                if (_tmpInnerMapCount == 999) {
                    __loadMessagesForConversations(_tmpInnerMap);
                    _tmpInnerMap = new r.e<ArrayList<MessageDetails>>(999);
                    _tmpInnerMapCount = 0;
                }
            }
            // Loads the last partial group.
            if (_tmpInnerMapCount > 0) {
                __loadMessagesForConversations(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = android.support.v4.media.b_2.w("SELECT `messageDetailsId`,`otherMessageId`,`message`,`isSentByMe`,`sentDate`,`isRead`,`myReaction`,`otherReaction`,`messageType`,`ownerConversationId` FROM `DBMessageDetails` WHERE `ownerConversationId` IN (");
        final int _inputSize = map.g();
        of.g_2.f(_inputSize, _stringBuilder);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // There is one bound parameter per key.
        final int _argCount = 0 + _inputSize;
        final j1.x_2 _stmt = j1.x_2.c(_argCount, _sql);
        int _argIndex = 1;
        for (int i = 0; i < map.g(); i++) {
            final long _item = map.e(i);
            _stmt.s(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = l1.c_2.b(__db, _stmt, false);
        try {
            final int _itemKeyIndex = l1.b_2.a(_cursor, "ownerConversationId");
            // Without an ownerConversationId column, every list is left unchanged.
            if (_itemKeyIndex == -1) {
                return;
            }
            // These fixed positions follow the SELECT's column order, so the two must change
            // together.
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
                    final ArrayList<MessageDetails> _tmpInnerList = map.d(_tmpKey, null);
                    // Rows whose key has no list are dropped.
                    if (_tmpInnerList != null) {
                        final MessageDetails _item_1;
                        _item_1 = new MessageDetails();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfMessageDetailsId);
                        _item_1.messageDetailsId = _tmpId;
                        final long _tmpParentId;
                        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                        _item_1.otherMessageId = _tmpParentId;
                        if (_cursor.isNull(_cursorIndexOfMessage)) {
                            _item_1.message = null;
                        } else {
                            _item_1.message = _cursor.getString(_cursorIndexOfMessage);
                        }
                        final boolean _tmpMine;
                        _tmpMine = _cursor.getInt(_cursorIndexOfMine) != 0;
                        _item_1.isSentByMe = _tmpMine;
                        final Long _tmpSendTime;
                        if (_cursor.isNull(_cursorIndexOfSendTime)) {
                            _tmpSendTime = null;
                        } else {
                            _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
                        }
                        // sentDate holds milliseconds since the epoch. A NULL column gives a null
                        // Date.
                        _item_1.sentDate = _tmpSendTime == null ? null : new Date(_tmpSendTime.longValue());
                        final boolean _tmpRead;
                        _tmpRead = _cursor.getInt(_cursorIndexOfRead) != 0;
                        _item_1.isRead = _tmpRead;
                        if (_cursor.isNull(_cursorIndexOfReference)) {
                            _item_1.myReaction = null;
                        } else {
                            _item_1.myReaction = _cursor.getString(_cursorIndexOfReference);
                        }
                        if (_cursor.isNull(_cursorIndexOfOptionText)) {
                            _item_1.otherReaction = null;
                        } else {
                            _item_1.otherReaction = _cursor.getString(_cursorIndexOfOptionText);
                        }
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item_1.messageType = _tmpType;
                        final long _tmpPendingId;
                        _tmpPendingId = _cursor.getLong(_cursorIndexOfPendingId);
                        _item_1.ownerConversationId = _tmpPendingId;
                        // Messages are appended in the order the query returns them. The query has
                        // no ORDER BY, so that order is not fixed.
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
        __db.b();
        n1.f_2 _stmt = __deleteByIdAdapter.a();
        int _argIndex = 1;
        _stmt.s(_argIndex, messageId);
        __db.c();
        try {
            _stmt.n();
            __db.m();
        } finally {
            __db.i();
            __deleteByIdAdapter.c(_stmt);
        }
    }

    /**
     * Returns the message with this messageDetailsId, or null when none matches.
     */
    @Override
    public MessageDetails getMessageById(final long messageId) {
        final String _sql = "SELECT * FROM DBMessageDetails WHERE messageDetailsId = ?";
        final j1.x_2 _statement = j1.x_2.c(1, _sql);
        int _argIndex = 1;
        _statement.s(_argIndex, messageId);
        __db.b();
        final Cursor _cursor = l1.c_2.b(__db, _statement, false);
        try {
            // SELECT * leaves the column order open, so each position is looked up by name.
            final int _cursorIndexOfId = l1.b_2.b(_cursor, "messageDetailsId");
            final int _cursorIndexOfParentId = l1.b_2.b(_cursor, "otherMessageId");
            final int _cursorIndexOfMessage = l1.b_2.b(_cursor, "message");
            final int _cursorIndexOfMine = l1.b_2.b(_cursor, "isSentByMe");
            final int _cursorIndexOfSendTime = l1.b_2.b(_cursor, "sentDate");
            final int _cursorIndexOfRead = l1.b_2.b(_cursor, "isRead");
            final int _cursorIndexOfReference = l1.b_2.b(_cursor, "myReaction");
            final int _cursorIndexOfOptionText = l1.b_2.b(_cursor, "otherReaction");
            final int _cursorIndexOfType = l1.b_2.b(_cursor, "messageType");
            final int _cursorIndexOfPendingId = l1.b_2.b(_cursor, "ownerConversationId");
            final MessageDetails _result;
            if (_cursor.moveToFirst()) {
                _result = new MessageDetails();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.messageDetailsId = _tmpId;
                final long _tmpParentId;
                _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                _result.otherMessageId = _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfMessage)) {
                    _result.message = null;
                } else {
                    _result.message = _cursor.getString(_cursorIndexOfMessage);
                }
                final boolean _tmpMine;
                _tmpMine = _cursor.getInt(_cursorIndexOfMine) != 0;
                _result.isSentByMe = _tmpMine;
                final Long _tmpSendTime;
                if (_cursor.isNull(_cursorIndexOfSendTime)) {
                    _tmpSendTime = null;
                } else {
                    _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
                }
                _result.sentDate = _tmpSendTime == null ? null : new Date(_tmpSendTime.longValue());
                final boolean _tmpRead;
                _tmpRead = _cursor.getInt(_cursorIndexOfRead) != 0;
                _result.isRead = _tmpRead;
                if (_cursor.isNull(_cursorIndexOfReference)) {
                    _result.myReaction = null;
                } else {
                    _result.myReaction = _cursor.getString(_cursorIndexOfReference);
                }
                if (_cursor.isNull(_cursorIndexOfOptionText)) {
                    _result.otherReaction = null;
                } else {
                    _result.otherReaction = _cursor.getString(_cursorIndexOfOptionText);
                }
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.messageType = _tmpType;
                final long _tmpPendingId;
                _tmpPendingId = _cursor.getLong(_cursorIndexOfPendingId);
                _result.ownerConversationId = _tmpPendingId;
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
        __db.b();
        __db.c();
        try {
            final MessageUpdateAdapter _adapter = __updateAdapterOfMessageDetails;
            final n1.f_2 _stmt = _adapter.a();
            try {
                // One statement is rebound and run for each entity in turn. An empty list runs
                // nothing but still reaches __db.m().
                for (final MessageDetails _entity : list) {
                    _adapter.d(_stmt, _entity);
                    _stmt.n();
                }
            } finally {
                // The statement is handed back even if an update throws. In that case __db.m() is
                // skipped.
                _adapter.c(_stmt);
            }
            __db.m();
        } finally {
            __db.i();
        }
    }

    @Override
    public ArrayList getOldMessageIds(final Date date) {
        // The three messageType values are fixed, and the date is bound fourth.
        final String _sql = "SELECT messageDetailsId from DBMessageDetails WHERE (messageType = ? OR messageType = ? OR messageType = ?) AND sentDate < ?";
        final j1.x_2 _statement = j1.x_2.c(4, _sql);
        _statement.s(1, 2);
        _statement.s(2, 3);
        _statement.s(3, 4);
        int _argIndex = 4;
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(date);
        // If the converter yields null, the date is bound as NULL. sentDate < NULL is never true
        // in SQL, so no ids come back.
        if (_tmp == null) {
            _statement.O(_argIndex);
        } else {
            _statement.s(_argIndex, _tmp);
        }
        __db.b();
        final Cursor _cursor = l1.c_2.b(__db, _statement, false);
        try {
            final ArrayList<MessageIdHolder> _result = new ArrayList<MessageIdHolder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MessageIdHolder _item;
                _item = new MessageIdHolder();
                final long _tmpMessageId;
                // Only messageDetailsId is selected, so it is column 0.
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
        // With MAX() in the select list, SQLite takes the bare columns, sentDate included, from
        // each group's latest message. Ascending order therefore puts first the conversations
        // whose newest message is oldest.
        final String _sql = "SELECT ownerConversationId from (SELECT *, MAX(sentDate) FROM DBMessageDetails GROUP BY ownerConversationId ORDER BY sentDate ASC LIMIT ?)";
        final j1.x_2 _statement = j1.x_2.c(1, _sql);
        int _argIndex = 1;
        // SQLite treats a negative LIMIT as no limit and returns every conversation.
        _statement.s(_argIndex, limit);
        __db.b();
        final Cursor _cursor = l1.c_2.b(__db, _statement, false);
        try {
            final ArrayList<ConversationIdHolder> _result = new ArrayList<ConversationIdHolder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ConversationIdHolder _item;
                _item = new ConversationIdHolder();
                final long _tmpConversationId;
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
