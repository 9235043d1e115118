package app.chat;

import j1.v_2;
import j1.z_2;

public final class VideoDeleteByMessageAdapter extends z_2 {
    public VideoDeleteByMessageAdapter(v_2 database) {
        super(database);
    }

    /**
     * Removes every video row tied to one message id.
     */
    @Override
    public final String b() {
        return "DELETE FROM DBVideo WHERE messageDetailsId = ?";
    }
}
