package app.chat;

import j1.v_2;
import j1.z_2;

public final class VideoDeleteByConversationAdapter extends z_2 {
    public VideoDeleteByConversationAdapter(v_2 database) {
        super(database);
    }

    /**
     * Deletes the videos of every message whose ownerConversationId matches the bound id.
     */
    @Override
    public final String b() {
        return "DELETE FROM DBVideo WHERE messageDetailsId In (SELECT messageDetailsId FROM DBMessageDetails WHERE ownerConversationId = ?)";
    }
}
