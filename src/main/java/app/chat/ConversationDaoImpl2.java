package app.chat;

import j1.v_2;
import n1.f_2;

import java.util.ArrayList;

/**
 * Each operation runs one call sequence on the database, and any acquired prepared statement is
 * handed back in finally.
 */
public final class ConversationDaoImpl2 implements ConversationDao2 {
    public final v_2 __db;
    public final ConversationInsertAdapter __insertionAdapterOfConversation;
    public final ConversationUpdateAdapter __updateAdapterOfConversation;
    public final ConversationDeleteAllAdapter __preparedStmtOfDeleteAll;
    public final ConversationDeleteByIdAdapter __preparedStmtOfDeleteById;

    public ConversationDaoImpl2(v_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfConversation = new ConversationInsertAdapter(__db);
        this.__updateAdapterOfConversation = new ConversationUpdateAdapter(__db);
        this.__preparedStmtOfDeleteAll = new ConversationDeleteAllAdapter(__db);
        this.__preparedStmtOfDeleteById = new ConversationDeleteByIdAdapter(__db);
    }

    @Override
    public final void insert(Message message) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfConversation.f(message);
            this.__db.m();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public final void update(Message message) {
        this.__db.b();
        this.__db.c();
        try {
            this.__updateAdapterOfConversation.e(message);
            this.__db.m();
        } finally {
            this.__db.i();
        }
    }

    /**
     * The whole list passes through one surrounding call pair, not one pair per message.
     */
    @Override
    public final void insertAll(ArrayList<Message> messages) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfConversation.e(messages);
            this.__db.m();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public final void deleteById(long id) {
        this.__db.b();
        f_2 acquire = this.__preparedStmtOfDeleteById.a();
        // Binds the id to the single conversationId placeholder.
        acquire.s(1, id);
        this.__db.c();
        try {
            acquire.n();
            this.__db.m();
        } finally {
            this.__db.i();
            this.__preparedStmtOfDeleteById.c(acquire);
        }
    }

    /**
     * No parameter is bound, so every conversation row is deleted.
     */
    @Override
    public final void deleteAll() {
        this.__db.b();
        f_2 acquire = this.__preparedStmtOfDeleteAll.a();
        this.__db.c();
        try {
            acquire.n();
            this.__db.m();
        } finally {
            this.__db.i();
            this.__preparedStmtOfDeleteAll.c(acquire);
        }
    }
}
