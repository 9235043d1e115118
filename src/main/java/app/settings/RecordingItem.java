package app.settings;

import org.json.JSONObject;

/**
 * A voice recording of a message: server id (-1 until known), stored name and length in seconds.
 */
public final class RecordingItem {
    public long id;
    public String path;
    public int duration;

    /** From a server or Firebase entry {id, p, d}; a missing or non-numeric d gives 0. */
    public RecordingItem(JSONObject json) throws Exception {
        this.id = Long.parseLong(json.getString("id"));
        this.path = json.getString("p");
        int d = 0;
        try {
            d = Integer.parseInt(json.optString("d", "0"));
        } catch (NumberFormatException e) {
        }
        this.duration = d;
    }

    public RecordingItem(String path, int duration) {
        this.id = -1L;
        this.path = path;
        this.duration = duration;
    }
}
