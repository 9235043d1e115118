package com.brireza.Database;

import android.content.Context;

import j1.v_2;

import app.chat.ConversationDao;
import app.chat.ConversationDao2;
import app.chat.ConversationDao3;
import app.chat.MessageDao;
import dao.MessageDetailsDao;
import app.chat.RecordingRepository;
import dao.UserDao;
import dao.VideoDao;

public abstract class AppDatabase extends v_2 {

    public abstract UserDao getUserDao();

    public abstract ConversationDao getConversationDao();

    public abstract MessageDao getMailboxUserDao();

    public abstract ConversationDao3 getMailboxConversationDao();

    public abstract MessageDetailsDao getMessageDetailsDao();

    public abstract ConversationDao2 getPhotoDao();

    public abstract RecordingRepository getRecordingDao();

    public abstract VideoDao getVideoDao();

    public static AppDatabase instance = null;

    /**
     * Builds the database only on the first call and returns that same object afterwards, so the
     * context passed to later calls is ignored. The name "buzz-db" chooses which stored database
     * is opened.
     */
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            v_2.a_2 builder = new v_2.a_2<>(context, AppDatabase.class, "buzz-db");
            builder.i = false;
            builder.j = true;
            instance = (AppDatabase) builder.b();
        }

        return instance;
    }

}
