package app.push;

import android.content.Context;

import app.ads.SharedPrefs;

/** The push (FCM) token of this device, as the messaging service stored it on onNewToken. */
public final class DeviceToken {
    public static String get(Context context) {
        return SharedPrefs.getString2(context, "registration_id", null);
    }
}
