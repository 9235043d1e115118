/*
 * Binds a VideoRecord into INSERT OR REPLACE for DBVideo, used by VideoDaoImpl.insert.
 */
package app.chat;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class VideoInsertAdapter extends EntityInsertionAdapter {
    public VideoInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object item) {
        VideoRecord video = (VideoRecord) item;
        statement.bindLong(1, video.id);
        String name = video.name;
        if (name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, name);
        }
        statement.bindLong(3, video.messageId);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `DBVideo` (`videoId`,`videoName`,`messageDetailsId`) VALUES (?,?,?)";
    }
}
