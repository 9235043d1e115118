/*
 * Turns two shapes of server user JSON into a UserInfo. parseUser takes the id and profile lines
 * from the nested userdata object, and the online, favourite, admin and status values from the
 * outer object. parseUserReference takes the id from the outer refuid key and also derives
 * suspended from status. It lets userdata's is_admin override the outer one when that value
 * parses.
 */
package app.chat;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AppUtils;

public final class UserInfo {
    public long id;
    public String line1;
    public String line2;
    public String line3;
    public String userDataSnap;
    public boolean verified;
    public boolean online;
    public boolean favorite;
    public boolean admin;
    public boolean suspended;
    public String status;
    public String countryCode;
    public long lastSeen;

    public static UserInfo parseUser(JSONObject json) throws JSONException {
        UserInfo user = new UserInfo();

        // getJSONObject throws JSONException when userdata is absent or not an object, so both
        // parsers require it.
        JSONObject userdata = json.getJSONObject("userdata");
        user.id = Long.parseLong(AppUtils.getJsonString("id", userdata));
        user.line1 = AppUtils.getJsonString("line1", userdata);
        user.line2 = AppUtils.getJsonString("line2", userdata);
        user.line3 = AppUtils.getJsonString("line3", userdata);
        user.userDataSnap = AppUtils.getJsonString("userdata_snap", userdata);
        user.verified = AppUtils.isJsonTrue("verified", userdata);
        user.countryCode = AppUtils.getJsonString("c", userdata);
        // parseUser leaves suspended false whatever the status says.
        user.online = AppUtils.isJsonTrue("is_online", json);
        user.favorite = AppUtils.isJsonTrue("in_fav", json);
        user.admin = AppUtils.isJsonTrue("is_admin", json);
        user.status = AppUtils.getJsonString("status", json);

        return user;
    }

    public static UserInfo parseUserReference(JSONObject json) throws JSONException {
        UserInfo user;
        JSONObject userdata = json.getJSONObject("userdata");
        user = new UserInfo();

        user.online = AppUtils.isJsonTrue("is_online", json);
        user.favorite = AppUtils.isJsonTrue("in_fav", json);
        user.admin = AppUtils.isJsonTrue("is_admin", json);
        // The id comes from refuid on the outer object, not from userdata's id as in parseUser.
        user.id = Long.parseLong(AppUtils.getJsonString("refuid", json));

        user.status = AppUtils.getJsonString("status", json);
        // The match ignores case, so "Suspended" or "SUSPENDED" sets the flag; a null status gives
        // false.
        user.suspended = user.status != null && user.status.equalsIgnoreCase("suspended");

        user.line1 = AppUtils.getJsonString("line1", userdata);
        user.line2 = AppUtils.getJsonString("line2", userdata);
        user.line3 = AppUtils.getJsonString("line3", userdata);
        user.userDataSnap = AppUtils.getJsonString("userdata_snap", userdata);
        user.verified = AppUtils.isJsonTrue("verified", userdata);
        user.countryCode = AppUtils.getJsonString("c", userdata);
        Boolean isAdmin;
        // getBoolean throws when userdata has no is_admin, or when its value is neither a boolean
        // nor a true or false string. In that case the outer object's is_admin stands.
        try {
            isAdmin = userdata.getBoolean("is_admin");
        } catch (JSONException e) {
            isAdmin = user.admin;
        }
        user.admin = isAdmin;

        return user;
    }
}
