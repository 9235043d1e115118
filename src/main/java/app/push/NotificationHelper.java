package app.push;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import app.ads.SharedPrefs;

/**
 * The message notifications (and the launcher badge they carry) are cleared once the user has seen
 * the messages in the inbox or the chat.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static void refreshBadge(Context context) {
        if (context == null) return;
        try {
            NotificationManagerCompat.from(context).cancelAll();
            // the next message notification starts a new count (BaGcmListenerService)
            SharedPrefs.setInt(context, 0, "msg_notif_count");
        } catch (Exception ignored) {
            // no notification service (tests)
        }
    }
}
