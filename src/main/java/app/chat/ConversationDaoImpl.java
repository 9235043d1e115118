package app.chat;

import android.database.Cursor;

import java.util.ArrayList;

public final class ConversationDaoImpl implements ConversationDao {
    public final j1.v_2 database;
    public final ConversationInsertionAdapter conversationInsertAdapter;
    public final MessageDetailsInsertionAdapter messageDetailsInsertAdapter;
    public final ConversationDeleteQuery conversationDeleteQuery;

    public ConversationDaoImpl(j1.v_2 database) {
        this.database = database;
        this.conversationInsertAdapter = new ConversationInsertionAdapter(database);
        this.messageDetailsInsertAdapter = new MessageDetailsInsertionAdapter(database);
        this.conversationDeleteQuery = new ConversationDeleteQuery(database);
    }

    @Override
    public final int countConversations() {
        // COUNT(*) returns one row, so the zero default only applies when the cursor has no first
        // row.
        j1.x_2 _acquire = j1.x_2.c(0, "SELECT COUNT(*) FROM DBConversation");
        database.b();
        Cursor query = l1.c_2.b(database, _acquire, false);
        try {
            int i = 0;
            if (query.moveToFirst()) {
                i = query.getInt(0);
            }
            return i;
        } finally {
            // The cursor and the acquired query are both released, even when reading throws.
            query.close();
            _acquire.release();
        }
    }

    @Override
    public final void deleteConversation(long j) {
        database.b();
        n1.f_2 _stmt = conversationDeleteQuery.a();
        // The id fills the one placeholder of the DELETE, at index 1.
        _stmt.s(1, j);
        database.c();
        try {
            // m() is reached only if n() does not throw. i() and the statement hand-back run in
            // every case.
            _stmt.n();
            database.m();
        } finally {
            database.i();
            conversationDeleteQuery.c(_stmt);
        }
    }

    @Override
    public final void saveConversationWithMessages(ConversationEntity conversationEntity, ArrayList<MessageDetails> arrayList) {
        database.b();
        // m() follows both inserts, so an exception from either one skips it. i() runs regardless.
        database.c();
        try {
            conversationInsertAdapter.f(conversationEntity);
            messageDetailsInsertAdapter.e(arrayList);
            database.m();
        } finally {
            database.i();
        }
    }
}
