/*
 * Reusable statement deleting the DBVideo rows for one messageDetailsId;
 * VideoDaoImpl.deleteByMessageId binds that id.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class VideoDeleteByMessageAdapter extends SharedSQLiteStatement {
    public VideoDeleteByMessageAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM DBVideo WHERE messageDetailsId = ?";
    }
}
