/*
 * Holds a chat target's numeric id and path, built either from JSON or from a path alone.
 */
package app.settings;

import org.json.JSONObject;

public final class ChatTarget
{
    public long id;
    public String path;
    
    public ChatTarget(final JSONObject jsonObject) throws Exception {
        // The id arrives as a string, so "42" becomes 42.
        this.id = Long.parseLong(jsonObject.getString("id"));
        this.path = jsonObject.getString("p");
    }
    
    public ChatTarget(final String path) {
        // -1 marks a target known only by its path.
        this.id = -1L;
        this.path = path;
    }
}
