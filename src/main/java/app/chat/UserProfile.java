/*
 * Parses a user profile from a server JSON object into public fields. Keys "id", "line1",
 * "userdata_snap", "is_admin", "last_online_txt" and "is_online" are required; a missing or
 * mistyped one throws JSONException out of fromJson. The remaining keys fall back to defaults.
 */
package app.chat;

import app.ads.AppUtils;
import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfile {

    public boolean admin = false;
    public String userDataSnap;
    public String country;
    public String addressLine1;
    public String addressLine2;
    public String addressLine3;
    public boolean lastLoginDifferent;
    public String lastLoginCountry;
    public long picturesCount;
    public boolean canCall = false;
    public String profileUrl;
    public String subtitle;
    public long id;
    public boolean inactive = false;
    public boolean cannotSendByStatus;
    public boolean banned = false;
    public String lastOnlineText;
    public boolean online;
    public boolean favorite = false;

    public static UserProfile fromJson(JSONObject obj) throws JSONException {
        UserProfile profile = new UserProfile();
        profile.id = obj.getLong("id");
        profile.addressLine1 = obj.getString("line1");
        // Absent optional keys differ by field: country stays null, while line2 and line3 become
        // "".
        profile.country = obj.has("country") ? obj.getString("country") : null;
        profile.userDataSnap = obj.getString("userdata_snap");
        profile.addressLine2 = obj.has("line2") ? obj.getString("line2") : "";
        profile.addressLine3 = obj.has("line3") ? obj.getString("line3") : "";
        profile.admin = obj.getBoolean("is_admin");
        // True only when the key exists and holds true.
        boolean differentCountry = (obj.has("country_last_login_different")) && (obj.getBoolean("country_last_login_different")) ? true : false;
        profile.lastLoginDifferent = differentCountry;
        // Defaults to 0 when "pictures_cnt" is absent.
        profile.picturesCount = obj.has("pictures_cnt") ? (long) obj.getInt("pictures_cnt") : 0;
        profile.canCall = AppUtils.getJsonBoolean("can_call", obj);
        // Inactive only when "active" is exactly the string "0"; a value of "1" or a missing key
        // gives false.
        profile.inactive = (obj.has("active")) && (obj.getString("active").equals("0")) ? true : false;
        profile.cannotSendByStatus = AppUtils.getJsonBoolean("cannot_send_by_status", obj);
        profile.lastOnlineText = obj.getString("last_online_txt");
        profile.online = obj.getBoolean("is_online");

        // Without "is_fav" the default false stays.
        if (obj.has("is_fav")) {
            profile.favorite = obj.getBoolean("is_fav");
        }

        if (obj.has("country_last_login")) {
            profile.lastLoginCountry = obj.getString("country_last_login");
        }
        try {
            // Any nonzero "is_banned" means banned; a missing or non-integer value is logged and
            // leaves banned false.
            profile.banned = (obj.getInt("is_banned") == 0) ? false : true;
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        return profile;
    }

    /**
     * For example, id 42 gives "42".
     */
    public final String getIdString() {
        return String.valueOf(id);
    }
}
