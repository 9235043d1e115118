package com.brireza.Database;

import android.content.Context;

import j1.h_2;
import j1.l_2;
import j1.w_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.chat.ConversationDao;
import app.chat.ConversationDao2;
import app.chat.ConversationDao3;
import app.chat.ConversationDaoImpl;
import app.chat.ConversationDaoImpl2;
import dao.MailboxConversationDaoImpl;
import dao.MailboxUserDaoImpl;
import app.chat.MessageDao;
import app.chat.MessageDaoImpl;
import dao.MessageDetailsDao;
import dao.RecordingDaoImpl;
import app.chat.RecordingRepository;
import dao.UserDao;
import dao.UserDaoImpl;
import dao.VideoDao;
import dao.VideoDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The DAO fields are volatile because the getters read them outside the lock. Without that, a
     * thread could see a non-null reference before the DAO's construction is visible to it.
     */
    public volatile UserDaoImpl userDao;

    public volatile ConversationDaoImpl conversationDao;

    public volatile MessageDaoImpl mailboxUserDao;

    public volatile MailboxConversationDaoImpl mailboxConversationDao;

    public volatile MailboxUserDaoImpl messageDetailsDao;

    public volatile ConversationDaoImpl2 photoDao;

    public volatile RecordingDaoImpl recordingDao;

    public volatile VideoDaoImpl videoDao;

    @Override
    public final l_2 d() {
        final HashMap _shadowTablesMap = new HashMap<>(0);
        final HashMap _viewTables = new HashMap<>(0);
        // The table list must name every entity table created in a(). Both maps are passed empty.
        return new l_2(this, _shadowTablesMap, _viewTables, "DBUser","DBConversation","DBMessageDetails","DBPhoto","DBMailboxUser","DBMailboxConversation","DBRecording","DBVideo");
    }

    @Override
    public final n1.c_2 e(h_2 config) {
        // The anonymous w_2.a_2 supplies the steps that create, drop, open and validate the
        // schema. The two hash strings after it complete the w_2 constructor.
        final w_2 _openCallback = new w_2(config, new w_2.a_2(30) {
            @Override
            public final void a(o1.a_2 db) {
                // Each column list here must agree with the expected layout in g(): the same
                // names, declared types, NOT NULL flags and primary key. IF NOT EXISTS leaves a
                // table that is already there untouched, so editing a definition here never alters
                // a table already on disk.
                db.k("CREATE TABLE IF NOT EXISTS `DBUser` (`userId` INTEGER NOT NULL, `userName` TEXT, `country` TEXT, `picturesCount` INTEGER NOT NULL, `urlSnap` TEXT, `line1` TEXT, `line2` TEXT, `line3` TEXT, `isOnline` INTEGER NOT NULL, `status` TEXT, `counrtyLastLoginDifferent` INTEGER NOT NULL, `countryLastLogin` TEXT, `isAdmin` INTEGER NOT NULL, `isBlocked` INTEGER NOT NULL, `canCall` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `cantSend` INTEGER NOT NULL, `lastOnlineText` TEXT, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                db.k("CREATE TABLE IF NOT EXISTS `DBConversation` (`conversationId` INTEGER NOT NULL, `hasFatalMsg` INTEGER NOT NULL, `fatalMessage` TEXT, `isAllMessagesShown` INTEGER NOT NULL, `otherUserId` INTEGER NOT NULL, PRIMARY KEY(`conversationId`))");
                // DBMessageDetails, DBPhoto, DBRecording and DBVideo are linked only through plain
                // integer columns with no foreign keys. Deleting a message row therefore leaves
                // its photo, recording and video rows in place.
                db.k("CREATE TABLE IF NOT EXISTS `DBMessageDetails` (`messageDetailsId` INTEGER NOT NULL, `otherMessageId` INTEGER NOT NULL, `message` TEXT, `isSentByMe` INTEGER NOT NULL, `sentDate` INTEGER, `isRead` INTEGER NOT NULL, `myReaction` TEXT, `otherReaction` TEXT, `messageType` INTEGER NOT NULL, `ownerConversationId` INTEGER NOT NULL, PRIMARY KEY(`messageDetailsId`))");
                db.k("CREATE TABLE IF NOT EXISTS `DBPhoto` (`photoId` INTEGER NOT NULL, `photoName` TEXT, `messageDetailsId` INTEGER NOT NULL, PRIMARY KEY(`photoId`))");
                // DBMailboxUser has its own userId primary key, separate from DBUser, so the same
                // id can have a row in both tables.
                db.k("CREATE TABLE IF NOT EXISTS `DBMailboxUser` (`userId` INTEGER NOT NULL, `urlSnap` TEXT, `line1` TEXT, `line2` TEXT, `line3` TEXT, `isOnline` INTEGER NOT NULL, `status` TEXT, `isVerified` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isAdmin` INTEGER NOT NULL, `countryFlag` TEXT, `ownerConversationId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                db.k("CREATE TABLE IF NOT EXISTS `DBMailboxConversation` (`conversationId` INTEGER NOT NULL, `lastMessage` TEXT, `lastMessageDate` TEXT, `lastMessageId` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `lastMessageSenderId` INTEGER NOT NULL, `highlight` INTEGER NOT NULL, `isBlocked` INTEGER NOT NULL, PRIMARY KEY(`conversationId`))");
                db.k("CREATE TABLE IF NOT EXISTS `DBRecording` (`recordingId` INTEGER NOT NULL, `recordingName` TEXT, `messageDetailsId` INTEGER NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`recordingId`))");
                db.k("CREATE TABLE IF NOT EXISTS `DBVideo` (`videoId` INTEGER NOT NULL, `videoName` TEXT, `messageDetailsId` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
                db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored in row 42 is the same literal passed as the first hash string to
                // w_2 at the end of this method. Keep the two identical whenever either is edited.
                db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e9a8774d9da434ecd83449b21e0f411')");
            }

            @Override
            public final void b(o1.a_2 db) {
                // Only the eight entity tables are dropped. The table holding the identity hash,
                // created at the end of a(), is left in place.
                db.k("DROP TABLE IF EXISTS `DBUser`");
                db.k("DROP TABLE IF EXISTS `DBConversation`");
                db.k("DROP TABLE IF EXISTS `DBMessageDetails`");
                db.k("DROP TABLE IF EXISTS `DBPhoto`");
                db.k("DROP TABLE IF EXISTS `DBMailboxUser`");
                db.k("DROP TABLE IF EXISTS `DBMailboxConversation`");
                db.k("DROP TABLE IF EXISTS `DBRecording`");
                db.k("DROP TABLE IF EXISTS `DBVideo`");
                List<j1.v_2.b_2> callbacks = AppDatabase_Impl.this.f;
                if (callbacks != null) {
                    // only a null check on each registered callback
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.f.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void c() {
                List<j1.v_2.b_2> callbacks = AppDatabase_Impl.this.f;
                if (callbacks != null) {
                    // only a null check on each registered callback
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.f.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void d(o1.a_2 db) {
                // The connection is stored in the field before j and the registered callbacks run,
                // and the callbacks receive that same db.
                AppDatabase_Impl.this.a = db;
                AppDatabase_Impl.this.j(db);
                List<j1.v_2.b_2> callbacks = AppDatabase_Impl.this.f;
                if (callbacks != null) {
                    for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.f.get(_i).a(db);
                    }
                }
            }

            @Override
            public final void e() {
            }

            @Override
            public final void f(o1.a_2 db) {
                l1.c_2.a(db);
            }

            // Checks the eight tables in the order listed. The first mismatch returns a failure
            // whose message names the table and prints the expected and found layouts. Tables
            // after it are not checked at all.
            @Override
            public final w_2.b_2 g(o1.a_2 db) {
                // The initial capacity equals the column count, 19 here. Each table below does the
                // same: 5, 10, 3, 12, 8, 4 and 3.
                final HashMap _columnsDBUser = new HashMap<>(19);
                // The first argument is 1 only for the column declared PRIMARY KEY and 0 for all
                // others. The boolean is true exactly for NOT NULL columns. For example, userId
                // gets 1 and true, while userName gets 0 and false.
                _columnsDBUser.put("userId", new l1.d_2.a_2(1, "userId", "INTEGER", null, true, 1));
                _columnsDBUser.put("userName", new l1.d_2.a_2(0, "userName", "TEXT", null, false, 1));
                _columnsDBUser.put("country", new l1.d_2.a_2(0, "country", "TEXT", null, false, 1));
                _columnsDBUser.put("picturesCount", new l1.d_2.a_2(0, "picturesCount", "INTEGER", null, true, 1));
                _columnsDBUser.put("urlSnap", new l1.d_2.a_2(0, "urlSnap", "TEXT", null, false, 1));
                _columnsDBUser.put("line1", new l1.d_2.a_2(0, "line1", "TEXT", null, false, 1));
                _columnsDBUser.put("line2", new l1.d_2.a_2(0, "line2", "TEXT", null, false, 1));
                _columnsDBUser.put("line3", new l1.d_2.a_2(0, "line3", "TEXT", null, false, 1));
                _columnsDBUser.put("isOnline", new l1.d_2.a_2(0, "isOnline", "INTEGER", null, true, 1));
                _columnsDBUser.put("status", new l1.d_2.a_2(0, "status", "TEXT", null, false, 1));
                // This spelling must match the column in DBUser's CREATE statement exactly,
                // because the expected layout is keyed by column name. Renaming only one side
                // makes every existing database fail this check.
                _columnsDBUser.put("counrtyLastLoginDifferent", new l1.d_2.a_2(0, "counrtyLastLoginDifferent", "INTEGER", null, true, 1));
                _columnsDBUser.put("countryLastLogin", new l1.d_2.a_2(0, "countryLastLogin", "TEXT", null, false, 1));
                _columnsDBUser.put("isAdmin", new l1.d_2.a_2(0, "isAdmin", "INTEGER", null, true, 1));
                _columnsDBUser.put("isBlocked", new l1.d_2.a_2(0, "isBlocked", "INTEGER", null, true, 1));
                _columnsDBUser.put("canCall", new l1.d_2.a_2(0, "canCall", "INTEGER", null, true, 1));
                _columnsDBUser.put("isHidden", new l1.d_2.a_2(0, "isHidden", "INTEGER", null, true, 1));
                _columnsDBUser.put("cantSend", new l1.d_2.a_2(0, "cantSend", "INTEGER", null, true, 1));
                _columnsDBUser.put("lastOnlineText", new l1.d_2.a_2(0, "lastOnlineText", "TEXT", null, false, 1));
                _columnsDBUser.put("isFavorite", new l1.d_2.a_2(0, "isFavorite", "INTEGER", null, true, 1));
                final HashSet _foreignKeysDBUser = new HashSet<>(0);
                final HashSet _indicesDBUser = new HashSet<>(0);
                final l1.d_2 _infoDBUser = new l1.d_2("DBUser", _columnsDBUser, _foreignKeysDBUser, _indicesDBUser);
                final l1.d_2 _existingDBUser = l1.d_2.a(db, "DBUser");
                // The found layout is read from the open db. Any difference from the expected one
                // stops validation here.
                if (!_infoDBUser.equals(_existingDBUser)) {
                    return new w_2.b_2(false, "DBUser(com.brireza.Database.DBUser).\n"
                            + " Expected:\n" + _infoDBUser + "\n"
                            + " Found:\n" + _existingDBUser);
                }
                final HashMap _columnsDBConversation = new HashMap<>(5);
                _columnsDBConversation.put("conversationId", new l1.d_2.a_2(1, "conversationId", "INTEGER", null, true, 1));
                _columnsDBConversation.put("hasFatalMsg", new l1.d_2.a_2(0, "hasFatalMsg", "INTEGER", null, true, 1));
                _columnsDBConversation.put("fatalMessage", new l1.d_2.a_2(0, "fatalMessage", "TEXT", null, false, 1));
                _columnsDBConversation.put("isAllMessagesShown", new l1.d_2.a_2(0, "isAllMessagesShown", "INTEGER", null, true, 1));
                _columnsDBConversation.put("otherUserId", new l1.d_2.a_2(0, "otherUserId", "INTEGER", null, true, 1));
                final HashSet _foreignKeysDBConversation = new HashSet<>(0);
                final HashSet _indicesDBConversation = new HashSet<>(0);
                final l1.d_2 _infoDBConversation = new l1.d_2("DBConversation", _columnsDBConversation, _foreignKeysDBConversation, _indicesDBConversation);
                final l1.d_2 _existingDBConversation = l1.d_2.a(db, "DBConversation");
                if (!_infoDBConversation.equals(_existingDBConversation)) {
                    return new w_2.b_2(false, "DBConversation(com.brireza.Database.DBConversation).\n"
                            + " Expected:\n" + _infoDBConversation + "\n"
                            + " Found:\n" + _existingDBConversation);
                }
                final HashMap _columnsDBMessageDetails = new HashMap<>(10);
                _columnsDBMessageDetails.put("messageDetailsId", new l1.d_2.a_2(1, "messageDetailsId", "INTEGER", null, true, 1));
                _columnsDBMessageDetails.put("otherMessageId", new l1.d_2.a_2(0, "otherMessageId", "INTEGER", null, true, 1));
                _columnsDBMessageDetails.put("message", new l1.d_2.a_2(0, "message", "TEXT", null, false, 1));
                _columnsDBMessageDetails.put("isSentByMe", new l1.d_2.a_2(0, "isSentByMe", "INTEGER", null, true, 1));
                // sentDate is the only INTEGER column declared without NOT NULL, so its flag is
                // false like the TEXT columns.
                _columnsDBMessageDetails.put("sentDate", new l1.d_2.a_2(0, "sentDate", "INTEGER", null, false, 1));
                _columnsDBMessageDetails.put("isRead", new l1.d_2.a_2(0, "isRead", "INTEGER", null, true, 1));
                _columnsDBMessageDetails.put("myReaction", new l1.d_2.a_2(0, "myReaction", "TEXT", null, false, 1));
                _columnsDBMessageDetails.put("otherReaction", new l1.d_2.a_2(0, "otherReaction", "TEXT", null, false, 1));
                _columnsDBMessageDetails.put("messageType", new l1.d_2.a_2(0, "messageType", "INTEGER", null, true, 1));
                _columnsDBMessageDetails.put("ownerConversationId", new l1.d_2.a_2(0, "ownerConversationId", "INTEGER", null, true, 1));
                final HashSet _foreignKeysDBMessageDetails = new HashSet<>(0);
                final HashSet _indicesDBMessageDetails = new HashSet<>(0);
                final l1.d_2 _infoDBMessageDetails = new l1.d_2("DBMessageDetails", _columnsDBMessageDetails, _foreignKeysDBMessageDetails, _indicesDBMessageDetails);
                final l1.d_2 _existingDBMessageDetails = l1.d_2.a(db, "DBMessageDetails");
                if (!_infoDBMessageDetails.equals(_existingDBMessageDetails)) {
                    return new w_2.b_2(false, "DBMessageDetails(com.brireza.Database.DBMessageDetails).\n"
                            + " Expected:\n" + _infoDBMessageDetails + "\n"
                            + " Found:\n" + _existingDBMessageDetails);
                }
                final HashMap _columnsDBPhoto = new HashMap<>(3);
                _columnsDBPhoto.put("photoId", new l1.d_2.a_2(1, "photoId", "INTEGER", null, true, 1));
                _columnsDBPhoto.put("photoName", new l1.d_2.a_2(0, "photoName", "TEXT", null, false, 1));
                _columnsDBPhoto.put("messageDetailsId", new l1.d_2.a_2(0, "messageDetailsId", "INTEGER", null, true, 1));
                final HashSet _foreignKeysDBPhoto = new HashSet<>(0);
                final HashSet _indicesDBPhoto = new HashSet<>(0);
                final l1.d_2 _infoDBPhoto = new l1.d_2("DBPhoto", _columnsDBPhoto, _foreignKeysDBPhoto, _indicesDBPhoto);
                final l1.d_2 _existingDBPhoto = l1.d_2.a(db, "DBPhoto");
                if (!_infoDBPhoto.equals(_existingDBPhoto)) {
                    return new w_2.b_2(false, "DBPhoto(com.brireza.Database.DBPhoto).\n"
                            + " Expected:\n" + _infoDBPhoto + "\n"
                            + " Found:\n" + _existingDBPhoto);
                }
                final HashMap _columnsDBMailboxUser = new HashMap<>(12);
                _columnsDBMailboxUser.put("userId", new l1.d_2.a_2(1, "userId", "INTEGER", null, true, 1));
                _columnsDBMailboxUser.put("urlSnap", new l1.d_2.a_2(0, "urlSnap", "TEXT", null, false, 1));
                _columnsDBMailboxUser.put("line1", new l1.d_2.a_2(0, "line1", "TEXT", null, false, 1));
                _columnsDBMailboxUser.put("line2", new l1.d_2.a_2(0, "line2", "TEXT", null, false, 1));
                _columnsDBMailboxUser.put("line3", new l1.d_2.a_2(0, "line3", "TEXT", null, false, 1));
                _columnsDBMailboxUser.put("isOnline", new l1.d_2.a_2(0, "isOnline", "INTEGER", null, true, 1));
                _columnsDBMailboxUser.put("status", new l1.d_2.a_2(0, "status", "TEXT", null, false, 1));
                _columnsDBMailboxUser.put("isVerified", new l1.d_2.a_2(0, "isVerified", "INTEGER", null, true, 1));
                _columnsDBMailboxUser.put("isFavorite", new l1.d_2.a_2(0, "isFavorite", "INTEGER", null, true, 1));
                _columnsDBMailboxUser.put("isAdmin", new l1.d_2.a_2(0, "isAdmin", "INTEGER", null, true, 1));
                _columnsDBMailboxUser.put("countryFlag", new l1.d_2.a_2(0, "countryFlag", "TEXT", null, false, 1));
                _columnsDBMailboxUser.put("ownerConversationId", new l1.d_2.a_2(0, "ownerConversationId", "INTEGER", null, true, 1));
                final HashSet _foreignKeysDBMailboxUser = new HashSet<>(0);
                final HashSet _indicesDBMailboxUser = new HashSet<>(0);
                final l1.d_2 _infoDBMailboxUser = new l1.d_2("DBMailboxUser", _columnsDBMailboxUser, _foreignKeysDBMailboxUser, _indicesDBMailboxUser);
                final l1.d_2 _existingDBMailboxUser = l1.d_2.a(db, "DBMailboxUser");
                if (!_infoDBMailboxUser.equals(_existingDBMailboxUser)) {
                    return new w_2.b_2(false, "DBMailboxUser(com.brireza.Database.DBMailboxUser).\n"
                            + " Expected:\n" + _infoDBMailboxUser + "\n"
                            + " Found:\n" + _existingDBMailboxUser);
                }
                final HashMap _columnsDBMailboxConversation = new HashMap<>(8);
                _columnsDBMailboxConversation.put("conversationId", new l1.d_2.a_2(1, "conversationId", "INTEGER", null, true, 1));
                _columnsDBMailboxConversation.put("lastMessage", new l1.d_2.a_2(0, "lastMessage", "TEXT", null, false, 1));
                _columnsDBMailboxConversation.put("lastMessageDate", new l1.d_2.a_2(0, "lastMessageDate", "TEXT", null, false, 1));
                _columnsDBMailboxConversation.put("lastMessageId", new l1.d_2.a_2(0, "lastMessageId", "INTEGER", null, true, 1));
                _columnsDBMailboxConversation.put("isRead", new l1.d_2.a_2(0, "isRead", "INTEGER", null, true, 1));
                _columnsDBMailboxConversation.put("lastMessageSenderId", new l1.d_2.a_2(0, "lastMessageSenderId", "INTEGER", null, true, 1));
                _columnsDBMailboxConversation.put("highlight", new l1.d_2.a_2(0, "highlight", "INTEGER", null, true, 1));
                _columnsDBMailboxConversation.put("isBlocked", new l1.d_2.a_2(0, "isBlocked", "INTEGER", null, true, 1));
                final HashSet _foreignKeysDBMailboxConversation = new HashSet<>(0);
                final HashSet _indicesDBMailboxConversation = new HashSet<>(0);
                final l1.d_2 _infoDBMailboxConversation = new l1.d_2("DBMailboxConversation", _columnsDBMailboxConversation, _foreignKeysDBMailboxConversation, _indicesDBMailboxConversation);
                final l1.d_2 _existingDBMailboxConversation = l1.d_2.a(db, "DBMailboxConversation");
                if (!_infoDBMailboxConversation.equals(_existingDBMailboxConversation)) {
                    return new w_2.b_2(false, "DBMailboxConversation(com.brireza.Database.DBMailboxConversation).\n"
                            + " Expected:\n" + _infoDBMailboxConversation + "\n"
                            + " Found:\n" + _existingDBMailboxConversation);
                }
                final HashMap _columnsDBRecording = new HashMap<>(4);
                _columnsDBRecording.put("recordingId", new l1.d_2.a_2(1, "recordingId", "INTEGER", null, true, 1));
                _columnsDBRecording.put("recordingName", new l1.d_2.a_2(0, "recordingName", "TEXT", null, false, 1));
                _columnsDBRecording.put("messageDetailsId", new l1.d_2.a_2(0, "messageDetailsId", "INTEGER", null, true, 1));
                _columnsDBRecording.put("duration", new l1.d_2.a_2(0, "duration", "INTEGER", null, true, 1));
                final HashSet _foreignKeysDBRecording = new HashSet<>(0);
                final HashSet _indicesDBRecording = new HashSet<>(0);
                final l1.d_2 _infoDBRecording = new l1.d_2("DBRecording", _columnsDBRecording, _foreignKeysDBRecording, _indicesDBRecording);
                final l1.d_2 _existingDBRecording = l1.d_2.a(db, "DBRecording");
                if (!_infoDBRecording.equals(_existingDBRecording)) {
                    return new w_2.b_2(false, "DBRecording(com.brireza.Database.DBRecording).\n"
                            + " Expected:\n" + _infoDBRecording + "\n"
                            + " Found:\n" + _existingDBRecording);
                }
                final HashMap _columnsDBVideo = new HashMap<>(3);
                _columnsDBVideo.put("videoId", new l1.d_2.a_2(1, "videoId", "INTEGER", null, true, 1));
                _columnsDBVideo.put("videoName", new l1.d_2.a_2(0, "videoName", "TEXT", null, false, 1));
                _columnsDBVideo.put("messageDetailsId", new l1.d_2.a_2(0, "messageDetailsId", "INTEGER", null, true, 1));
                final HashSet _foreignKeysDBVideo = new HashSet<>(0);
                final HashSet _indicesDBVideo = new HashSet<>(0);
                final l1.d_2 _infoDBVideo = new l1.d_2("DBVideo", _columnsDBVideo, _foreignKeysDBVideo, _indicesDBVideo);
                final l1.d_2 _existingDBVideo = l1.d_2.a(db, "DBVideo");
                if (!_infoDBVideo.equals(_existingDBVideo)) {
                    return new w_2.b_2(false, "DBVideo(com.brireza.Database.DBVideo).\n"
                            + " Expected:\n" + _infoDBVideo + "\n"
                            + " Found:\n" + _existingDBVideo);
                }
                // This is reached only when all eight tables matched.
                return new w_2.b_2(true, null);
            }
        }, "0e9a8774d9da434ecd83449b21e0f411", "b74dacbaef8f17d7e1be79d8d5723df2");
        final Context context = config.b;
        final String name = config.c;
        // A missing context fails here, after the open callback is built but before any helper is
        // requested from config.a.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final n1.c_2.b_2 _sqliteConfig = new n1.c_2.b_2(context, name, _openCallback, false);
        final n1.c_2 _helper = config.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public final List<k1.b_2> f() {
        return Arrays.asList(new k1.b_2[0]);
    }

    @Override
    public final Set<Class<? extends k1.a_2>> g() {
        return new HashSet<>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> h() {
        // All eight DAO interfaces appear, each mapped to an empty list.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(UserDao.class, Collections.emptyList());
        _typeConvertersMap.put(ConversationDao.class, Collections.emptyList());
        _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
        _typeConvertersMap.put(ConversationDao3.class, Collections.emptyList());
        _typeConvertersMap.put(MessageDetailsDao.class, Collections.emptyList());
        _typeConvertersMap.put(ConversationDao2.class, Collections.emptyList());
        _typeConvertersMap.put(RecordingRepository.class, Collections.emptyList());
        _typeConvertersMap.put(VideoDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final UserDao getUserDao() {
        // Once the DAO exists this returns without locking. The second null check inside the lock
        // stops two racing first callers from each creating one, so at most one instance exists
        // per database object.
        if (userDao != null) {
            return userDao;
        } else {
            // All eight getters lock on this same database object, so concurrent first calls to
            // different getters wait for one another.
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
    public final MessageDao getMailboxUserDao() {
        if (mailboxUserDao != null) {
            return mailboxUserDao;
        } else {
            synchronized(this) {
                if(mailboxUserDao == null) {
                    mailboxUserDao = new MessageDaoImpl(this);
                }
                return mailboxUserDao;
            }
        }
    }

    @Override
    public final ConversationDao3 getMailboxConversationDao() {
        if (mailboxConversationDao != null) {
            return mailboxConversationDao;
        } else {
            synchronized(this) {
                if(mailboxConversationDao == null) {
                    mailboxConversationDao = new MailboxConversationDaoImpl(this);
                }
                return mailboxConversationDao;
            }
        }
    }

    @Override
    public final MessageDetailsDao getMessageDetailsDao() {
        if (messageDetailsDao != null) {
            return messageDetailsDao;
        } else {
            synchronized(this) {
                if(messageDetailsDao == null) {
                    messageDetailsDao = new MailboxUserDaoImpl(this);
                }
                return messageDetailsDao;
            }
        }
    }

    @Override
    public final ConversationDao2 getPhotoDao() {
        if (photoDao != null) {
            return photoDao;
        } else {
            synchronized(this) {
                if(photoDao == null) {
                    photoDao = new ConversationDaoImpl2(this);
                }
                return photoDao;
            }
        }
    }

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
