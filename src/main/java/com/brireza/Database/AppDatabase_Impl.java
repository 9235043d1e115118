/*
 * Implements the AppDatabase contract on Room's runtime for an SQLite schema of eight entity
 * tables plus Room's bookkeeping table, room_master_table. createOpenHelper gives Room a delegate
 * whose hooks create the tables in a new file, drop them for a destructive rebuild, check the live
 * schema against the expected one, and record the open connection. createInvalidationTracker names
 * the same eight tables so that writes to them can be observed. clearAllTables empties those
 * tables in one transaction. Each DAO getter builds its implementation on first use and caches it
 * in a volatile field that all threads share.
 */
package com.brireza.Database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomDatabase;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.chat.ConversationDao;
import app.chat.MailboxConversationDao;
import app.chat.PhotoDao;
import app.chat.ConversationDaoImpl;
import app.chat.ConversationDaoImpl2;
import dao.PhotoDaoImpl;
import app.chat.MailboxUserDaoImpl;
import app.chat.MessageDao;
import app.chat.MessageDaoImpl;
import app.chat.MailboxUserDao;
import app.chat.RecordingDaoImpl;
import app.chat.RecordingRepository;
import app.chat.UserDao;
import app.chat.UserDaoImpl;
import app.chat.VideoDao;
import app.chat.VideoDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts as null and its getter sets it at most once. Being volatile, an
     * unlocked read in the getter sees a fully built object even when another thread published it.
     */
    public volatile UserDaoImpl userDao;

    public volatile ConversationDaoImpl conversationDao;

    public volatile MailboxUserDaoImpl mailboxUserDao;

    /**
     * Its type is ConversationDaoImpl2, and getMailboxConversationDao returns it; it is a separate
     * object from conversationDao above.
     */
    public volatile ConversationDaoImpl2 mailboxConversationDao;

    public volatile MessageDaoImpl messageDetailsDao;

    public volatile PhotoDaoImpl photoDao;

    /**
     * Holds the RecordingDaoImpl that getRecordingDao returns under the RecordingRepository type.
     */
    public volatile RecordingDaoImpl recordingDao;

    public volatile VideoDaoImpl videoDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap<>(0);
        final HashMap _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DBUser","DBConversation","DBMessageDetails","DBPhoto","DBMailboxUser","DBMailboxConversation","DBRecording","DBVideo");
    }

    /**
     * Builds the SupportSQLiteOpenHelper that Room opens the database through. Nothing is opened
     * here: the create, migrate and open steps of the callback run only when the returned helper
     * first hands out a database.
     */
    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The anonymous RoomOpenHelper.Delegate supplies the steps that create, drop, open and validate the
        // schema. The two hash strings after it complete the RoomOpenHelper constructor.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(30) {
            // Runs when the database file is new, and again after dropAllTables during a
            // destructive rebuild. Every column must match its TableInfo.Column in
            // onValidateSchema in type, nullability and key position, or freshly made tables fail
            // validation. IF NOT EXISTS keeps a repeated call from failing on tables that already
            // exist.
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // The column counrtyLastLoginDifferent is spelled this way both here and in
                // onValidateSchema; renaming it in only one of the two places makes validation
                // fail.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBUser` (`userId` INTEGER NOT NULL, `userName` TEXT, `country` TEXT, `picturesCount` INTEGER NOT NULL, `urlSnap` TEXT, `line1` TEXT, `line2` TEXT, `line3` TEXT, `isOnline` INTEGER NOT NULL, `status` TEXT, `counrtyLastLoginDifferent` INTEGER NOT NULL, `countryLastLogin` TEXT, `isAdmin` INTEGER NOT NULL, `isBlocked` INTEGER NOT NULL, `canCall` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `cantSend` INTEGER NOT NULL, `lastOnlineText` TEXT, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBConversation` (`conversationId` INTEGER NOT NULL, `hasFatalMsg` INTEGER NOT NULL, `fatalMessage` TEXT, `isAllMessagesShown` INTEGER NOT NULL, `otherUserId` INTEGER NOT NULL, PRIMARY KEY(`conversationId`))");
                // sentDate is declared INTEGER without NOT NULL. It is the only INTEGER column in
                // the schema that may hold NULL, and onValidateSchema mirrors this with notNull
                // set to false.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBMessageDetails` (`messageDetailsId` INTEGER NOT NULL, `otherMessageId` INTEGER NOT NULL, `message` TEXT, `isSentByMe` INTEGER NOT NULL, `sentDate` INTEGER, `isRead` INTEGER NOT NULL, `myReaction` TEXT, `otherReaction` TEXT, `messageType` INTEGER NOT NULL, `ownerConversationId` INTEGER NOT NULL, PRIMARY KEY(`messageDetailsId`))");
                // messageDetailsId is a plain INTEGER with no FOREIGN KEY clause. SQLite therefore
                // neither checks that the message row exists nor removes the photo when the
                // message is deleted. DBRecording and DBVideo follow the same pattern.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBPhoto` (`photoId` INTEGER NOT NULL, `photoName` TEXT, `messageDetailsId` INTEGER NOT NULL, PRIMARY KEY(`photoId`))");
                // The key is userId alone, so each user can have only one row, whatever its
                // ownerConversationId. A second row with the same userId but a different
                // ownerConversationId violates the key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBMailboxUser` (`userId` INTEGER NOT NULL, `urlSnap` TEXT, `line1` TEXT, `line2` TEXT, `line3` TEXT, `isOnline` INTEGER NOT NULL, `status` TEXT, `isVerified` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isAdmin` INTEGER NOT NULL, `countryFlag` TEXT, `ownerConversationId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                // lastMessageDate is TEXT here, while DBMessageDetails.sentDate is INTEGER. Any
                // change to either type must also be made in onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBMailboxConversation` (`conversationId` INTEGER NOT NULL, `lastMessage` TEXT, `lastMessageDate` TEXT, `lastMessageId` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `lastMessageSenderId` INTEGER NOT NULL, `highlight` INTEGER NOT NULL, `isBlocked` INTEGER NOT NULL, PRIMARY KEY(`conversationId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBRecording` (`recordingId` INTEGER NOT NULL, `recordingName` TEXT, `messageDetailsId` INTEGER NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`recordingId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBVideo` (`videoId` INTEGER NOT NULL, `videoName` TEXT, `messageDetailsId` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
                // room_master_table holds a single row whose hash identifies the schema. On each
                // open, RoomOpenHelper reads that row and compares it with the two hash strings
                // given to its constructor; if the stored hash matches neither, opening fails with
                // an IllegalStateException. If the table is missing, Room first validates the
                // schema and then writes the hash.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored in row 42 is the same literal passed as the first hash string to
                // RoomOpenHelper at the end of this method. Keep the two identical whenever either is edited.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e9a8774d9da434ecd83449b21e0f411')");
            }

            // Room's destructive fallback calls this before createAllTables. room_master_table is
            // not dropped; createAllTables then overwrites its single row with INSERT OR REPLACE.
            // With no foreign keys in the schema, the order of the drops does not matter.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `DBUser`");
                db.execSQL("DROP TABLE IF EXISTS `DBConversation`");
                db.execSQL("DROP TABLE IF EXISTS `DBMessageDetails`");
                db.execSQL("DROP TABLE IF EXISTS `DBPhoto`");
                db.execSQL("DROP TABLE IF EXISTS `DBMailboxUser`");
                db.execSQL("DROP TABLE IF EXISTS `DBMailboxConversation`");
                db.execSQL("DROP TABLE IF EXISTS `DBRecording`");
                db.execSQL("DROP TABLE IF EXISTS `DBVideo`");
                // mCallbacks is the list set on the outer RoomDatabase from the builder
                // configuration. It can be null when no callback was added, as is the case in
                // getDatabase.
                List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    // only a null check on each registered callback
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).getClass();
                    }
                }
            }

            // Runs once, after createAllTables, for a new file. The loop below touches each
            // callback but does not call its onCreate.
            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    // only a null check on each registered callback
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).getClass();
                    }
                }
            }

            // Runs on every open, after creation or migration and after the identity hash check.
            // The order matters: store the connection, let the invalidation tracker set up its
            // state for this connection, and only then call each callback's onOpen, so callbacks
            // see a fully set-up database.
            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // Kept on the outer RoomDatabase so that later operations through it use this
                // connection.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Nothing needs restoring after a migration, because no table here is an FTS table
            // whose sync triggers would have to be recreated.
            @Override
            public final void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                // Before a migration, removes the content-sync triggers that Room keeps for FTS
                // tables; none of the eight tables here is an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks the eight tables in the order they are created, comparing each with its live
            // definition from TableInfo.read. The first mismatch returns false with the table name
            // and both definitions, and later tables are not checked. RoomOpenHelper turns that
            // result into an IllegalStateException that carries the message.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The initial capacity of 19 equals the number of DBUser columns put below. It
                // only sizes the map and does not limit it.
                final HashMap _columnsDBUser = new HashMap<>(19);
                // The primary-key position is 1 only for the column declared PRIMARY KEY and 0 for
                // all others. The boolean is true exactly for NOT NULL columns. For example, userId
                // gets 1 and true, while userName gets 0 and false.
                _columnsDBUser.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                // notNull is false because the CREATE TABLE column lacks NOT NULL. If that
                // statement declared NOT NULL, this entry would no longer match and validation
                // would fail.
                _columnsDBUser.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
                _columnsDBUser.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
                _columnsDBUser.put("picturesCount", new TableInfo.Column("picturesCount", "INTEGER", true, 0, null, 1));
                _columnsDBUser.put("urlSnap", new TableInfo.Column("urlSnap", "TEXT", false, 0, null, 1));
                _columnsDBUser.put("line1", new TableInfo.Column("line1", "TEXT", false, 0, null, 1));
                _columnsDBUser.put("line2", new TableInfo.Column("line2", "TEXT", false, 0, null, 1));
                _columnsDBUser.put("line3", new TableInfo.Column("line3", "TEXT", false, 0, null, 1));
                _columnsDBUser.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
                _columnsDBUser.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                _columnsDBUser.put("counrtyLastLoginDifferent", new TableInfo.Column("counrtyLastLoginDifferent", "INTEGER", true, 0, null, 1));
                _columnsDBUser.put("countryLastLogin", new TableInfo.Column("countryLastLogin", "TEXT", false, 0, null, 1));
                _columnsDBUser.put("isAdmin", new TableInfo.Column("isAdmin", "INTEGER", true, 0, null, 1));
                _columnsDBUser.put("isBlocked", new TableInfo.Column("isBlocked", "INTEGER", true, 0, null, 1));
                _columnsDBUser.put("canCall", new TableInfo.Column("canCall", "INTEGER", true, 0, null, 1));
                _columnsDBUser.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, 1));
                _columnsDBUser.put("cantSend", new TableInfo.Column("cantSend", "INTEGER", true, 0, null, 1));
                _columnsDBUser.put("lastOnlineText", new TableInfo.Column("lastOnlineText", "TEXT", false, 0, null, 1));
                _columnsDBUser.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
                // With these sets empty, the table is expected to have no foreign keys and no
                // indices. A live DBUser table carrying either one fails the comparison below.
                final HashSet _foreignKeysDBUser = new HashSet<>(0);
                final HashSet _indicesDBUser = new HashSet<>(0);
                final TableInfo _infoDBUser = new TableInfo("DBUser", _columnsDBUser, _foreignKeysDBUser, _indicesDBUser);
                // Reads the table as it exists in the open file. For a missing table the result
                // has no columns, so it cannot equal the expected info.
                final TableInfo _existingDBUser = TableInfo.read(db, "DBUser");
                if (!_infoDBUser.equals(_existingDBUser)) {
                    // The class name in the message is only text for diagnosis; nothing in this
                    // method loads that class.
                    return new RoomOpenHelper.ValidationResult(false, "DBUser(com.brireza.Database.DBUser).\n"
                            + " Expected:\n" + _infoDBUser + "\n"
                            + " Found:\n" + _existingDBUser);
                }
                // Likewise, the capacities 5, 10, 3, 12, 8, 4 and 3 used for the following tables
                // equal each table's column count.
                final HashMap _columnsDBConversation = new HashMap<>(5);
                _columnsDBConversation.put("conversationId", new TableInfo.Column("conversationId", "INTEGER", true, 1, null, 1));
                _columnsDBConversation.put("hasFatalMsg", new TableInfo.Column("hasFatalMsg", "INTEGER", true, 0, null, 1));
                _columnsDBConversation.put("fatalMessage", new TableInfo.Column("fatalMessage", "TEXT", false, 0, null, 1));
                _columnsDBConversation.put("isAllMessagesShown", new TableInfo.Column("isAllMessagesShown", "INTEGER", true, 0, null, 1));
                _columnsDBConversation.put("otherUserId", new TableInfo.Column("otherUserId", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysDBConversation = new HashSet<>(0);
                final HashSet _indicesDBConversation = new HashSet<>(0);
                final TableInfo _infoDBConversation = new TableInfo("DBConversation", _columnsDBConversation, _foreignKeysDBConversation, _indicesDBConversation);
                final TableInfo _existingDBConversation = TableInfo.read(db, "DBConversation");
                if (!_infoDBConversation.equals(_existingDBConversation)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBConversation(com.brireza.Database.DBConversation).\n"
                            + " Expected:\n" + _infoDBConversation + "\n"
                            + " Found:\n" + _existingDBConversation);
                }
                final HashMap _columnsDBMessageDetails = new HashMap<>(10);
                _columnsDBMessageDetails.put("messageDetailsId", new TableInfo.Column("messageDetailsId", "INTEGER", true, 1, null, 1));
                _columnsDBMessageDetails.put("otherMessageId", new TableInfo.Column("otherMessageId", "INTEGER", true, 0, null, 1));
                _columnsDBMessageDetails.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
                _columnsDBMessageDetails.put("isSentByMe", new TableInfo.Column("isSentByMe", "INTEGER", true, 0, null, 1));
                // notNull false matches the nullable sentDate column. Setting it to true without
                // changing the CREATE TABLE would make every fresh database fail validation.
                _columnsDBMessageDetails.put("sentDate", new TableInfo.Column("sentDate", "INTEGER", false, 0, null, 1));
                _columnsDBMessageDetails.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, 1));
                _columnsDBMessageDetails.put("myReaction", new TableInfo.Column("myReaction", "TEXT", false, 0, null, 1));
                _columnsDBMessageDetails.put("otherReaction", new TableInfo.Column("otherReaction", "TEXT", false, 0, null, 1));
                _columnsDBMessageDetails.put("messageType", new TableInfo.Column("messageType", "INTEGER", true, 0, null, 1));
                _columnsDBMessageDetails.put("ownerConversationId", new TableInfo.Column("ownerConversationId", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysDBMessageDetails = new HashSet<>(0);
                final HashSet _indicesDBMessageDetails = new HashSet<>(0);
                final TableInfo _infoDBMessageDetails = new TableInfo("DBMessageDetails", _columnsDBMessageDetails, _foreignKeysDBMessageDetails, _indicesDBMessageDetails);
                final TableInfo _existingDBMessageDetails = TableInfo.read(db, "DBMessageDetails");
                if (!_infoDBMessageDetails.equals(_existingDBMessageDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBMessageDetails(com.brireza.Database.DBMessageDetails).\n"
                            + " Expected:\n" + _infoDBMessageDetails + "\n"
                            + " Found:\n" + _existingDBMessageDetails);
                }
                final HashMap _columnsDBPhoto = new HashMap<>(3);
                _columnsDBPhoto.put("photoId", new TableInfo.Column("photoId", "INTEGER", true, 1, null, 1));
                _columnsDBPhoto.put("photoName", new TableInfo.Column("photoName", "TEXT", false, 0, null, 1));
                _columnsDBPhoto.put("messageDetailsId", new TableInfo.Column("messageDetailsId", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysDBPhoto = new HashSet<>(0);
                final HashSet _indicesDBPhoto = new HashSet<>(0);
                final TableInfo _infoDBPhoto = new TableInfo("DBPhoto", _columnsDBPhoto, _foreignKeysDBPhoto, _indicesDBPhoto);
                final TableInfo _existingDBPhoto = TableInfo.read(db, "DBPhoto");
                if (!_infoDBPhoto.equals(_existingDBPhoto)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBPhoto(com.brireza.Database.DBPhoto).\n"
                            + " Expected:\n" + _infoDBPhoto + "\n"
                            + " Found:\n" + _existingDBPhoto);
                }
                // This table reuses column names from DBUser, such as userId and urlSnap, but is
                // validated as a separate table with its own columns. Changing one table's columns
                // does not carry over to the other.
                final HashMap _columnsDBMailboxUser = new HashMap<>(12);
                _columnsDBMailboxUser.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                _columnsDBMailboxUser.put("urlSnap", new TableInfo.Column("urlSnap", "TEXT", false, 0, null, 1));
                _columnsDBMailboxUser.put("line1", new TableInfo.Column("line1", "TEXT", false, 0, null, 1));
                _columnsDBMailboxUser.put("line2", new TableInfo.Column("line2", "TEXT", false, 0, null, 1));
                _columnsDBMailboxUser.put("line3", new TableInfo.Column("line3", "TEXT", false, 0, null, 1));
                _columnsDBMailboxUser.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
                _columnsDBMailboxUser.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                _columnsDBMailboxUser.put("isVerified", new TableInfo.Column("isVerified", "INTEGER", true, 0, null, 1));
                _columnsDBMailboxUser.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
                _columnsDBMailboxUser.put("isAdmin", new TableInfo.Column("isAdmin", "INTEGER", true, 0, null, 1));
                _columnsDBMailboxUser.put("countryFlag", new TableInfo.Column("countryFlag", "TEXT", false, 0, null, 1));
                _columnsDBMailboxUser.put("ownerConversationId", new TableInfo.Column("ownerConversationId", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysDBMailboxUser = new HashSet<>(0);
                final HashSet _indicesDBMailboxUser = new HashSet<>(0);
                final TableInfo _infoDBMailboxUser = new TableInfo("DBMailboxUser", _columnsDBMailboxUser, _foreignKeysDBMailboxUser, _indicesDBMailboxUser);
                final TableInfo _existingDBMailboxUser = TableInfo.read(db, "DBMailboxUser");
                if (!_infoDBMailboxUser.equals(_existingDBMailboxUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBMailboxUser(com.brireza.Database.DBMailboxUser).\n"
                            + " Expected:\n" + _infoDBMailboxUser + "\n"
                            + " Found:\n" + _existingDBMailboxUser);
                }
                final HashMap _columnsDBMailboxConversation = new HashMap<>(8);
                _columnsDBMailboxConversation.put("conversationId", new TableInfo.Column("conversationId", "INTEGER", true, 1, null, 1));
                _columnsDBMailboxConversation.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, 1));
                _columnsDBMailboxConversation.put("lastMessageDate", new TableInfo.Column("lastMessageDate", "TEXT", false, 0, null, 1));
                _columnsDBMailboxConversation.put("lastMessageId", new TableInfo.Column("lastMessageId", "INTEGER", true, 0, null, 1));
                _columnsDBMailboxConversation.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, 1));
                _columnsDBMailboxConversation.put("lastMessageSenderId", new TableInfo.Column("lastMessageSenderId", "INTEGER", true, 0, null, 1));
                _columnsDBMailboxConversation.put("highlight", new TableInfo.Column("highlight", "INTEGER", true, 0, null, 1));
                _columnsDBMailboxConversation.put("isBlocked", new TableInfo.Column("isBlocked", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysDBMailboxConversation = new HashSet<>(0);
                final HashSet _indicesDBMailboxConversation = new HashSet<>(0);
                final TableInfo _infoDBMailboxConversation = new TableInfo("DBMailboxConversation", _columnsDBMailboxConversation, _foreignKeysDBMailboxConversation, _indicesDBMailboxConversation);
                final TableInfo _existingDBMailboxConversation = TableInfo.read(db, "DBMailboxConversation");
                if (!_infoDBMailboxConversation.equals(_existingDBMailboxConversation)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBMailboxConversation(com.brireza.Database.DBMailboxConversation).\n"
                            + " Expected:\n" + _infoDBMailboxConversation + "\n"
                            + " Found:\n" + _existingDBMailboxConversation);
                }
                final HashMap _columnsDBRecording = new HashMap<>(4);
                _columnsDBRecording.put("recordingId", new TableInfo.Column("recordingId", "INTEGER", true, 1, null, 1));
                _columnsDBRecording.put("recordingName", new TableInfo.Column("recordingName", "TEXT", false, 0, null, 1));
                _columnsDBRecording.put("messageDetailsId", new TableInfo.Column("messageDetailsId", "INTEGER", true, 0, null, 1));
                // duration is INTEGER NOT NULL, so its notNull is true and the column can never
                // hold NULL.
                _columnsDBRecording.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysDBRecording = new HashSet<>(0);
                final HashSet _indicesDBRecording = new HashSet<>(0);
                final TableInfo _infoDBRecording = new TableInfo("DBRecording", _columnsDBRecording, _foreignKeysDBRecording, _indicesDBRecording);
                final TableInfo _existingDBRecording = TableInfo.read(db, "DBRecording");
                if (!_infoDBRecording.equals(_existingDBRecording)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBRecording(com.brireza.Database.DBRecording).\n"
                            + " Expected:\n" + _infoDBRecording + "\n"
                            + " Found:\n" + _existingDBRecording);
                }
                // DBVideo has the same three-column shape as DBPhoto, with videoId as its key.
                final HashMap _columnsDBVideo = new HashMap<>(3);
                _columnsDBVideo.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 1, null, 1));
                _columnsDBVideo.put("videoName", new TableInfo.Column("videoName", "TEXT", false, 0, null, 1));
                _columnsDBVideo.put("messageDetailsId", new TableInfo.Column("messageDetailsId", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysDBVideo = new HashSet<>(0);
                final HashSet _indicesDBVideo = new HashSet<>(0);
                final TableInfo _infoDBVideo = new TableInfo("DBVideo", _columnsDBVideo, _foreignKeysDBVideo, _indicesDBVideo);
                final TableInfo _existingDBVideo = TableInfo.read(db, "DBVideo");
                if (!_infoDBVideo.equals(_existingDBVideo)) {
                    return new RoomOpenHelper.ValidationResult(false, "DBVideo(com.brireza.Database.DBVideo).\n"
                            + " Expected:\n" + _infoDBVideo + "\n"
                            + " Found:\n" + _existingDBVideo);
                }
                // Reached only when all eight tables match; the message is null because a success
                // carries none.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0e9a8774d9da434ecd83449b21e0f411", "b74dacbaef8f17d7e1be79d8d5723df2");
        final Context context = config.context;
        final String name = config.name;
        // config.context comes from the builder. Without it no helper can be made, so the method
        // stops here before any SQLite work.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // name is the file name given to the builder, "buzz-db" when built through getDatabase.
        // _openCallback drives creation, validation and opening of that file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(context, name, _openCallback, false, false);
        // The factory comes from the configuration, so the builder chooses the SQLite
        // implementation behind the helper, not this method.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, and getDatabase registers no manual ones. A stored
        // version that differs from the delegate's 30 therefore leads Room to dropAllTables
        // followed by createAllTables.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No AutoMigrationSpec classes are required, so the builder does not need to supply any.
        return new HashSet<>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO type maps to an empty list, meaning none of them needs a TypeConverter
        // instance. Room checks this map against the converters given to the builder, and with
        // every list empty there is nothing to provide.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(UserDao.class, Collections.emptyList());
        _typeConvertersMap.put(ConversationDao.class, Collections.emptyList());
        _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
        _typeConvertersMap.put(PhotoDao.class, Collections.emptyList());
        _typeConvertersMap.put(MailboxUserDao.class, Collections.emptyList());
        _typeConvertersMap.put(MailboxConversationDao.class, Collections.emptyList());
        _typeConvertersMap.put(RecordingRepository.class, Collections.emptyList());
        _typeConvertersMap.put(VideoDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * Empties the eight entity tables in one transaction; room_master_table keeps its identity
     * hash. Must run off the main thread.
     */
    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is begun through RoomDatabase rather than directly on _db, so the
            // invalidation tracker learns of the writes when the transaction ends.
            super.beginTransaction();
            // Deletes rows only. The tables and the hash in room_master_table remain, so the next
            // open needs no rebuild.
            _db.execSQL("DELETE FROM `DBUser`");
            _db.execSQL("DELETE FROM `DBConversation`");
            _db.execSQL("DELETE FROM `DBMessageDetails`");
            _db.execSQL("DELETE FROM `DBPhoto`");
            _db.execSQL("DELETE FROM `DBMailboxUser`");
            _db.execSQL("DELETE FROM `DBMailboxConversation`");
            _db.execSQL("DELETE FROM `DBRecording`");
            _db.execSQL("DELETE FROM `DBVideo`");
            // Reached only when all eight deletes succeed. If one throws, this line is skipped and
            // endTransaction rolls back, leaving every table as it was.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even after a failed delete. A FULL checkpoint first copies write-ahead-log
            // content into the main file so that VACUUM can reclaim the space; the returned cursor
            // is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If clearAllTables was called within an outer
            // transaction, endTransaction above ended only the inner level, so inTransaction is
            // still true and the vacuum is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Uses double-checked locking. The unlocked read returns the cached DAO on every call after
     * the first. A null value sends the caller into the lock on this, where the second null check
     * keeps two threads that both saw null from each building an instance. Each getter below
     * follows the same steps with its own field.
     */
    @Override
    public final UserDao getUserDao() {
        if (userDao != null) {
            return userDao;
        } else {
            // All eight getters lock on the same object, so the first creation of different DAOs
            // happens one at a time.
            synchronized(this) {
                if(userDao == null) {
                    userDao = new UserDaoImpl(this);
                }
                return userDao;
            }
        }
    }

    @Override
    public final ConversationDao getConversationDao() {
        if (conversationDao != null) {
            return conversationDao;
        } else {
            synchronized(this) {
                if(conversationDao == null) {
                    conversationDao = new ConversationDaoImpl(this);
                }
                return conversationDao;
            }
        }
    }

    @Override
    public final MailboxUserDao getMailboxUserDao() {
        if (mailboxUserDao != null) {
            return mailboxUserDao;
        } else {
            synchronized(this) {
                if(mailboxUserDao == null) {
                    mailboxUserDao = new MailboxUserDaoImpl(this);
                }
                return mailboxUserDao;
            }
        }
    }

    /**
     * Returns a ConversationDaoImpl2, not the ConversationDaoImpl that getConversationDao caches.
     */
    @Override
    public final MailboxConversationDao getMailboxConversationDao() {
        if (mailboxConversationDao != null) {
            return mailboxConversationDao;
        } else {
            synchronized(this) {
                if(mailboxConversationDao == null) {
                    mailboxConversationDao = new ConversationDaoImpl2(this);
                }
                return mailboxConversationDao;
            }
        }
    }

    @Override
    public final MessageDao getMessageDetailsDao() {
        if (messageDetailsDao != null) {
            return messageDetailsDao;
        } else {
            synchronized(this) {
                if(messageDetailsDao == null) {
                    messageDetailsDao = new MessageDaoImpl(this);
                }
                return messageDetailsDao;
            }
        }
    }

    @Override
    public final PhotoDao getPhotoDao() {
        if (photoDao != null) {
            return photoDao;
        } else {
            synchronized(this) {
                if(photoDao == null) {
                    photoDao = new PhotoDaoImpl(this);
                }
                return photoDao;
            }
        }
    }

    /**
     * Hands out RecordingDaoImpl under the RecordingRepository type that the abstract getter
     * declares.
     */
    @Override
    public final RecordingRepository getRecordingDao() {
        if (recordingDao != null) {
            return recordingDao;
        } else {
            synchronized(this) {
                if(recordingDao == null) {
                    recordingDao = new RecordingDaoImpl(this);
                }
                return recordingDao;
            }
        }
    }

    /**
     * Last of the eight getters. Like the others, the DAO it caches is shared by every caller for
     * the life of this database object.
     */
    @Override
    public final VideoDao getVideoDao() {
        if (videoDao != null) {
            return videoDao;
        } else {
            synchronized(this) {
                if(videoDao == null) {
                    videoDao = new VideoDaoImpl(this);
                }
                return videoDao;
            }
        }
    }
}
