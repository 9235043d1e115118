/*
 * Reusable statement deleting every DBVideo row whose messageDetailsId belongs to a
 * DBMessageDetails row with the given ownerConversationId.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class VideoDeleteByConversationAdapter extends SharedSQLiteStatement {
    public VideoDeleteByConversationAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM DBVideo WHERE messageDetailsId In (SELECT messageDetailsId FROM DBMessageDetails WHERE ownerConversationId = ?)";
    }
}
