/*
 * Declares the Room database that exposes one DAO getter per table and keeps a single instance for
 * the whole process. getDatabase builds it on the first call while holding the class lock, then
 * returns that same object to every later caller.
 */
package com.brireza.Database;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.chat.ConversationDao;
import app.chat.MailboxConversationDao;
import app.chat.PhotoDao;
import app.chat.MessageDao;
import app.chat.MailboxUserDao;
import app.chat.RecordingRepository;
import app.chat.UserDao;
import app.chat.VideoDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract UserDao getUserDao();

    public abstract ConversationDao getConversationDao();

    public abstract MessageDao getMessageDetailsDao();

    public abstract PhotoDao getPhotoDao();

    public abstract MailboxUserDao getMailboxUserDao();

    public abstract MailboxConversationDao getMailboxConversationDao();

    public abstract RecordingRepository getRecordingDao();

    public abstract VideoDao getVideoDao();

    public static AppDatabase instance = null;

    public static synchronized AppDatabase getDatabase(Context context) {
        if (instance == null) {
            // Names the database file "buzz-db". With the two fallback calls below, Room drops and
            // recreates every table, losing its rows, whenever no migration path leads from the
            // stored version to the current one, upward or downward.
            RoomDatabase.Builder builder = new RoomDatabase.Builder<>(context, AppDatabase.class, "buzz-db");
            builder.fallbackToDestructiveMigration();
            builder.fallbackToDestructiveMigrationOnDowngrade();
            instance = (AppDatabase) builder.build();
        }

        return instance;
    }

}
