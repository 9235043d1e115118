package app.chat;

import j1.k_2;
import j1.v_2;
import n1.f_2;

/**
 * With INSERT OR REPLACE, a row that conflicts with an existing one overwrites it instead of being
 * rejected.
 */
public final class VideoInsertAdapter extends k_2 {
    public VideoInsertAdapter(v_2 database) {
        super(database);
    }

    /**
     * Binding order must match the column list: id, then name (NULL when null), then message id.
     */
    @Override
    public final void d(f_2 statement, Object item) {
        VideoRecord video = (VideoRecord) item;
        statement.s(1, video.id);
        String name = video.name;
        if (name == null) {
            statement.O(2);
        } else {
            statement.l(2, name);
        }
        statement.s(3, video.messageId);
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `DBVideo` (`videoId`,`videoName`,`messageDetailsId`) VALUES (?,?,?)";
    }
}
