package app.chat;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Reads and writes mailbox users and the mailbox conversation list. Every method works through the
 * one __db passed to the constructor.
 */
public final class MailboxUserDaoImpl implements MailboxUserDao {
    public final j1.v_2 __db;

    public final MailboxUserInsertAdapter __insertAdapterOfUserInfo;

    public final MailboxUserDeleteAllAdapter __deleteAllAdapterOfUserInfo;

    public final MailboxUserDeleteAdapter __deleteAdapterOfUserInfo;

    /**
     * All three adapters are built on the same __db, so their statements run against the database
     * this DAO uses.
     */
    public MailboxUserDaoImpl(final j1.v_2 __db) {
        this.__db = __db;
        this.__insertAdapterOfUserInfo = new MailboxUserInsertAdapter(__db);
        this.__deleteAllAdapterOfUserInfo = new MailboxUserDeleteAllAdapter(__db);
        this.__deleteAdapterOfUserInfo = new MailboxUserDeleteAdapter(__db);
    }

    @Override
    public void insertAll(final ArrayList list) {
        __db.b();
        __db.c();
        // __db.i() sits in finally, so it runs even if the insert throws. __db.m() is reached only
        // after every row was written.
        try {
            __insertAdapterOfUserInfo.e(list);
            __db.m();
        } finally {
            __db.i();
        }
    }

    @Override
    public void insert(final UserInfo list) {
        __db.b();
        __db.c();
        try {
            __insertAdapterOfUserInfo.f(list);
            __db.m();
        } finally {
            __db.i();
        }
    }

    @Override
    public void deleteById(final long id) {
        __db.b();
        // The statement is bound before the try. The id is its only parameter, at index 1.
        n1.f_2 _stmt = __deleteAdapterOfUserInfo.a();
        int _argIndex = 1;
        _stmt.s(_argIndex, id);
        __db.c();
        try {
            _stmt.n();
            __db.m();
        } finally {
            __db.i();
            // The statement is handed back in finally, which covers a delete that throws.
            __deleteAdapterOfUserInfo.c(_stmt);
        }
    }

    @Override
    public void clearAll() {
        __db.b();
        // clearAll binds nothing. The statement removes every DBMailboxUser row.
        n1.f_2 _stmt = __deleteAllAdapterOfUserInfo.a();
        __db.c();
        try {
            _stmt.n();
            __db.m();
        } finally {
            __db.i();
            __deleteAllAdapterOfUserInfo.c(_stmt);
        }
    }

    @Override
    public ArrayList getAll() {
        // Rows come newest lastMessageId first, and the returned list keeps that order.
        final String _sql = "SELECT * FROM DBMailBoxConversation ORDER BY lastMessageId DESC";
        final j1.x_2 _statement = j1.x_2.c(0, _sql);
        __db.b();
        __db.c();
        try {
            final Cursor _cursor = l1.c_2.b(__db, _statement, true);
            try {
                final int _cursorIndexOfConversationId = l1.b_2.b(_cursor, "conversationId");
                final int _cursorIndexOfLastMessage = l1.b_2.b(_cursor, "lastMessage");
                final int _cursorIndexOfLastMessageDate = l1.b_2.b(_cursor, "lastMessageDate");
                final int _cursorIndexOfLastMessageId = l1.b_2.b(_cursor, "lastMessageId");
                final int _cursorIndexOfIsRead = l1.b_2.b(_cursor, "isRead");
                final int _cursorIndexOfLastMessageSenderId = l1.b_2.b(_cursor, "lastMessageSenderId");
                final int _cursorIndexOfHighlight = l1.b_2.b(_cursor, "highlight");
                final int _cursorIndexOfIsBlocked = l1.b_2.b(_cursor, "isBlocked");
                // The first pass only gathers conversation ids, with no user yet, so all users can
                // be loaded in one batch before any pair is built.
                final r.e<UserInfo> _collectionDetails = new r.e<UserInfo>();
                while (_cursor.moveToNext()) {
                    if (!_cursor.isNull(_cursorIndexOfConversationId)) {
                        final long _tmpKey = _cursor.getLong(_cursorIndexOfConversationId);
                        _collectionDetails.f(_tmpKey, null);
                    }
                }
                // Rewinding to before the first row lets the second loop start again at row one.
                _cursor.moveToPosition(-1);
                __loadUsers_1(_collectionDetails);
                // Sized to the row count, since every row yields exactly one pair.
                final ArrayList<ConversationDetailsPair> _result = new ArrayList<ConversationDetailsPair>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Message _tmpConversation;
                    // A Message is built unless all eight columns are NULL. A row with only some
                    // NULLs still gets one.
                    if (!(_cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfLastMessage) && _cursor.isNull(_cursorIndexOfLastMessageDate) && _cursor.isNull(_cursorIndexOfLastMessageId) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfLastMessageSenderId) && _cursor.isNull(_cursorIndexOfHighlight) && _cursor.isNull(_cursorIndexOfIsBlocked))) {
                        _tmpConversation = new Message();
                        _tmpConversation.conversationId = _cursor.getLong(_cursorIndexOfConversationId);
                        if (_cursor.isNull(_cursorIndexOfLastMessage)) {
                            _tmpConversation.lastMessage = null;
                        } else {
                            _tmpConversation.lastMessage = _cursor.getString(_cursorIndexOfLastMessage);
                        }
                        if (_cursor.isNull(_cursorIndexOfLastMessageDate)) {
                            _tmpConversation.lastMessageDate = null;
                        } else {
                            _tmpConversation.lastMessageDate = _cursor.getString(_cursorIndexOfLastMessageDate);
                        }
                        _tmpConversation.lastMessageId = _cursor.getLong(_cursorIndexOfLastMessageId);
                        final boolean _tmpIsRead;
                        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
                        _tmpConversation.isRead = _tmpIsRead;
                        _tmpConversation.lastMessageSenderId = _cursor.getLong(_cursorIndexOfLastMessageSenderId);
                        final boolean _tmpHighlighted;
                        _tmpHighlighted = _cursor.getInt(_cursorIndexOfHighlight) != 0;
                        _tmpConversation.highlight = _tmpHighlighted;
                        final boolean _tmpBlocked;
                        _tmpBlocked = _cursor.getInt(_cursorIndexOfIsBlocked) != 0;
                        _tmpConversation.isBlocked = _tmpBlocked;
                    } else {
                        _tmpConversation = null;
                    }
                    final UserInfo _tmpDetails;
                    // A NULL conversationId, or one with no matching user row, leaves details
                    // null.
                    if (!_cursor.isNull(_cursorIndexOfConversationId)) {
                        final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfConversationId);
                        _tmpDetails = _collectionDetails.d(_tmpKey_1, null);
                    } else {
                        _tmpDetails = null;
                    }
                    final ConversationDetailsPair _item = new ConversationDetailsPair();
                    _item.conversation = _tmpConversation;
                    _item.details = _tmpDetails;
                    _result.add(_item);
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
     * Fills the users for the conversation ids held as keys. Keys that match no user row stay
     * null, as getAll put them.
     */
    public void __loadUsers_1(final r.e<UserInfo> map) {
        // With no keys there is nothing to look up, and no IN () with zero placeholders is built.
        if (map.g() == 0) {
            return;
        }
        // 999 stays within SQLite's long-standing default cap on bound parameters per statement.
        // For example, 2,500 keys run as three queries of 999, 999 and 502 keys.
        if (map.g() > 999) {
            // Load in chunks of 999 keys and copy the loaded users back into the map
            r.e<UserInfo> _tmpInnerMap = new r.e<UserInfo>(999);
            int _tmpInnerMapCount = 0;
            for (int i = 0; i < map.g(); i++) {
                // The inner map is a separate object, so users loaded into it must be copied back
                // by the loop below.
                _tmpInnerMap.f(map.e(i), null);
                _tmpInnerMapCount++;
                if (_tmpInnerMapCount == 999) {
                    __loadUsers_1(_tmpInnerMap);
                    for (int j = 0; j < _tmpInnerMap.g(); j++) {
                        map.f(_tmpInnerMap.e(j), _tmpInnerMap.h(j));
                    }
                    _tmpInnerMap = new r.e<UserInfo>(999);
                    _tmpInnerMapCount = 0;
                }
            }
            // Loads the last partial group, such as the 502 keys left over from 2,500.
            if (_tmpInnerMapCount > 0) {
                __loadUsers_1(_tmpInnerMap);
                for (int j = 0; j < _tmpInnerMap.g(); j++) {
                    map.f(_tmpInnerMap.e(j), _tmpInnerMap.h(j));
                }
            }
            return;
        }
        final StringBuilder _stringBuilder = android.support.v4.media.b_2.w("SELECT `userId`,`urlSnap`,`line1`,`line2`,`line3`,`isOnline`,`status`,`isVerified`,`isFavorite`,`isAdmin`,`countryFlag`,`ownerConversationId` FROM `DBMailboxUser` WHERE `ownerConversationId` IN (");
        final int _inputSize = map.g();
        of.g_2.f(_inputSize, _stringBuilder);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // There is one bound parameter per key, so 3 keys give 3 arguments.
        final int _argCount = 0 + _inputSize;
        final j1.x_2 _stmt = j1.x_2.c(_argCount, _sql);
        int _argIndex = 1;
        // Keys are bound in map order starting at index 1, matching the placeholders appended
        // above.
        for (int i = 0; i < map.g(); i++) {
            final long _item = map.e(i);
            _stmt.s(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = l1.c_2.b(__db, _stmt, false);
        try {
            final int _itemKeyIndex = l1.b_2.a(_cursor, "ownerConversationId");
            // Without an ownerConversationId column no row can be matched, so every value stays as
            // it was.
            if (_itemKeyIndex == -1) {
                return;
            }
            // These fixed positions follow the column order of the SELECT built above. Reordering
            // that list means renumbering these.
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
                    if (map.a) {
                        map.c();
                    }
                    if (of.q_2.f(map.b, map.d, _tmpKey) >= 0) {
                        final UserInfo _item_1;
                        _item_1 = new UserInfo();
                        final long _tmpUserId;
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        _item_1.userId = _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserDataSnap)) {
                            _item_1.urlSnap = null;
                        } else {
                            _item_1.urlSnap = _cursor.getString(_cursorIndexOfUserDataSnap);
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
                        // Booleans are stored as integers, and any non-zero value reads as true.
                        _tmpOnline = _cursor.getInt(_cursorIndexOfOnline) != 0;
                        _item_1.isOnline = _tmpOnline;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _item_1.status = null;
                        } else {
                            _item_1.status = _cursor.getString(_cursorIndexOfStatus);
                        }
                        final boolean _tmpVerified;
                        _tmpVerified = _cursor.getInt(_cursorIndexOfVerified) != 0;
                        _item_1.isVerified = _tmpVerified;
                        final boolean _tmpFavorite;
                        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                        _item_1.isFavorite = _tmpFavorite;
                        final boolean _tmpAdmin;
                        _tmpAdmin = _cursor.getInt(_cursorIndexOfAdmin) != 0;
                        _item_1.isAdmin = _tmpAdmin;
                        if (_cursor.isNull(_cursorIndexOfCountryFlag)) {
                            _item_1.countryFlag = null;
                        } else {
                            _item_1.countryFlag = _cursor.getString(_cursorIndexOfCountryFlag);
                        }
                        final long _tmpOwnerConversationId;
                        _tmpOwnerConversationId = _cursor.getLong(_cursorIndexOfOwnerConversationId);
                        _item_1.ownerConversationId = _tmpOwnerConversationId;
                        map.f(_tmpKey, _item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
