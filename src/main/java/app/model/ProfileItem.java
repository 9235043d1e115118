package app.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AppUtils;
import app.chat.UserInfo;

/**
 * A user row of the user lists (favourites, recently online, blocked, share targets): id, name
 * (line1), picture, flags. Built from a list entry {userdata{id,line1,line2,line3,userdata_snap,c,
 * verified}, is_online, in_fav, is_admin, is_blocked, status}.
 */
public class ProfileItem extends ListItem {
    public long userId;
    public String name;
    public String line2;
    public String line3;
    public String imageUrl;
    public String countryCode;
    public boolean online;
    public boolean verified;
    public boolean favorite;
    public boolean admin;
    public boolean blocked;

    public ProfileItem() {
    }

    public ProfileItem(long userId, String name, String imageUrl) {
        this.userId = userId;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public static ProfileItem fromJson(JSONObject json) throws JSONException {
        UserInfo user = UserInfo.parseUser(json);
        ProfileItem item = new ProfileItem(user.id, user.line1, user.userDataSnap);
        item.line2 = user.line2;
        item.line3 = user.line3;
        item.countryCode = user.countryCode;
        item.online = user.online;
        item.verified = user.verified;
        item.favorite = user.favorite;
        item.admin = user.admin;
        item.blocked = AppUtils.isJsonTrue("is_blocked", json);
        return item;
    }
}
