/*
 * Receives Firebase Cloud Messaging data pushes and turns them into Android notifications or
 * in-app broadcasts. onMessageReceived parses the numeric "type" field, drops pushes when no user
 * is logged in or when a push repeats the one before it, and sends chat types through
 * PushStore.pending and showMessageNotification. showMessageNotification merges consecutive chat
 * messages into one notification, using a count and the last sender ID kept in SharedPrefs between
 * calls. Every path that shows something ends in postNotification, which picks the channel, the
 * PendingIntents, the style and the large icon. It posts with the push type as both tag and ID, so
 * a new push of a type replaces the one already shown; createLaunchIntent supplies the tap target
 * for non-chat types.
 */
package com.brireza.pushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.push.PushStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brireza.activities.LoginWarningActivity;
import com.brireza.activities.MainActivity;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.UserSession;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ads.AppUtils;
import app.ads.SharedPrefs;

/**
 * FirebaseMessagingService subclass whose static notification helpers hold no instance state. They
 * can be called with any Context, while the overridden callbacks use the service itself as their
 * Context.
 */
public class BaGcmListenerService extends FirebaseMessagingService {
    public static final int NO_TYPE = 0;

    /**
     * @param context application's context.
     * @param message push message
     * @param sender push sender
     * @param senderID sender ID
     * @param type push type
     * @param photoURL sender's photo URL
     */
    public static void showMessageNotification(Context context, String message, String sender, String senderID, int type, Object photoURL) {
        // Starts from a single message from one sender; the lookup below may switch this to a
        // batched message or to a summary covering several senders.
        boolean isUserPhotoExists = true;
        String tempSenderId = senderID;
        int msgCount = 1;
        ArrayList<String> batchedMsgs = null;
        String tempMessage = message;
        String tempSender = sender;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isPostLogin", false);
        intent.putExtra("selected_fragment", 10);
        // removed again below when messages from several senders are batched
        intent.putExtra("fromID", senderID);

        int logLevel = AppUtils.LOG_LEVEL;
        // Stored count of messages folded into the current message notification; 0 when none has
        // been recorded.
        int MSG_NOTIF_COUNT = SharedPrefs.getInt(context, 0, "msg_notif_count");
        if (MSG_NOTIF_COUNT > 0) {
            // The earlier message notification's content intent (request code 10) is looked up,
            // not made: it is gone once that notification was dismissed.
            Intent i = new Intent(context, MainActivity.class);

            // FLAG_NO_CREATE returns null when no matching PendingIntent exists. Intent matching
            // ignores extras, so the bare MainActivity intent i matches the content intent built
            // in postNotification with request code 10, the type 10 code. When it is null the
            // count stays 1 and the stored count is reset to 1 below.
            if (PendingIntent.getActivity(context, 10, i, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
                // Example: a stored count of 2 with the earlier notification still live gives
                // msgCount 3.
                msgCount = MSG_NOTIF_COUNT + 1;

                String notifFromId = SharedPrefs.getString(context, "msg_from_id", null);
                // The stored sender is compared with the new one; a null stored ID, which is what
                // a multi-sender summary saves, always takes the several-senders branch.
                if (notifFromId != null && notifFromId.equals(senderID)) {
                    // messages are from same person

                    intent.putExtra("fromID", senderID);

                    batchedMsgs = new ArrayList<>();
                    // Queued messages are filtered by sender, so batchedMsgs holds only this
                    // sender's texts, normally including the current one because onMessageReceived
                    // queues it before calling here.
                    ArrayList<HashMap<String, String>> tempBatched = PushStore.pending;

                    try {
                        if (tempBatched != null) {
                            for (HashMap<String, String> mesg : tempBatched) {
                                // An entry without "fromID" throws here; the catch below logs it
                                // and keeps whatever was collected up to that point.
                                if (mesg.get("fromID").equals(senderID)) {
                                    batchedMsgs.add(mesg.get("msg"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException("logMsgResumeException", e);
                    }
                } else {
                    // more than one sender

                    isUserPhotoExists = false;
                    intent.removeExtra("fromID");
                    // The "#num" placeholder in the string resource is replaced with the running
                    // count, so with msgCount 3 the body reads as three messages. The sender title
                    // falls back to the app name in postNotification.
                    tempMessage = context.getString(R.string.multiple_msg_notification).replace("#num", "" + msgCount);
                    tempSender = null;
                    // A null ID is saved as msg_from_id, so the next message from any sender also
                    // gets the summary. It also leaves out the reply action in postNotification.
                    tempSenderId = null;
                }
            }
        }
        // attach the sender's photo unless messages from several senders are batched
        if (isUserPhotoExists && photoURL != null) {
            intent.putExtra("user_image", ((String) photoURL));
        }

        // Saved on every call, so a lapsed notification resets the count to 1 and the next call
        // sees the value stored here.
        SharedPrefs.setInt(context, msgCount, "msg_notif_count");
        SharedPrefs.setString(context, "msg_from_id", tempSenderId);

        // batchedMsgs stays null unless the same sender is repeated, and postNotification then
        // shows plain text instead of an inbox list.
        postNotification(context, tempMessage, tempSender, tempSenderId, intent, type, batchedMsgs);
    }

    /**
     * @param context    application's context.
     * @param message    push message
     * @param sender     push sender
     * @param senderID   sender ID
     * @param intent     intent to open activity notification is pressed
     * @param mType      notification type
     * @param batchedMsg An array of batched messages
     */
    public static void postNotification(Context context, String message, String sender, String senderID, Intent intent, int mType, ArrayList<String> batchedMsg) {

        // message channel unless another one is chosen below
        String notifChannel = context.getString(R.string.msgs_notification_channel_id);
        // 1 asks for high priority on pre-O devices (see the end of this method); only message
        // type 10 and the high-priority types set it.
        int mVibration = 0;
        if (mType == 10) { // Message
            mVibration = 1;
        }

        NotificationCompat.Builder builder;

        // setting notification ID as type
        int id = mType;

        PendingIntent contentIntent;

        // Chat types reuse one PendingIntent per type and overwrite its extras with
        // FLAG_UPDATE_CURRENT, so tapping opens the newest sender. Other types use FLAG_ONE_SHOT,
        // so their PendingIntent fires at most once.
        if (ArrayUtils.contains(new int[]{10, 14, 15, 16, 17, 19}, mType)) { // if it's message push
            contentIntent = PendingIntent.getActivity(context, mType, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            contentIntent = PendingIntent.getActivity(context, mType, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // These three types go on the high-importance channel and also ask for vibration and
            // high priority.
            boolean isHighPriority = mType == 60 || mType == 65 || mType == 50;

            if (isHighPriority) {
                notifChannel = context.getString(R.string.high_notification_channel_id);
                mVibration = 1;
            } else {
                notifChannel = context.getString(R.string.other_notification_channel_id);
            }
        }

        if (sender == null) {
            // A multi-sender summary and every non-chat push arrive with a null sender and are
            // titled with the app name.
            sender = context.getString(R.string.app_name);
        }

        // From Android O on, nothing is shown on a channel that doesn't exist: it is made on first use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(notifChannel, notifChannel,
                    notifChannel.equals(context.getString(R.string.other_notification_channel_id)) ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_HIGH));
        }
        // Channel ID and name are the same string; recreating an existing channel does not change
        // it, so the importance chosen above takes effect only on the first creation.
        builder = new NotificationCompat.Builder(context, notifChannel);

        // The icon is looked up by resource name at run time; getIdentifier returns 0 when no
        // drawable has that name.
        int contentIconResID = context.getResources().getIdentifier("push_icon", "drawable", context.getApplicationContext().getPackageName());

        builder.setSmallIcon(contentIconResID)
                .setContentTitle(sender)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.huma_color))
                .setContentIntent(contentIntent);

        builder.setLights(0xFF5E728C, 300, 700);

        // From Android S a PendingIntent must declare mutability, and the reply one must be
        // mutable so RemoteInput can add the typed text. Older versions use FLAG_UPDATE_CURRENT.
        int replyIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            replyIntentFlag = PendingIntent.FLAG_MUTABLE;

        // reply (111) and dismiss (141) broadcasts go to DirectReplyNotificationReceiver
        PendingIntent replyIntent = PendingIntent.getBroadcast(context, 111,
                new Intent(context, DirectReplyNotificationReceiver.class)
                        .putExtra("NotificationReply", 111)
                        .putExtra("NotificationReplyToId", senderID)
                        .putExtra("NotificationReplyId", mType),
                replyIntentFlag);
        PendingIntent cancelIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            cancelIntent = PendingIntent.getBroadcast(context, 141,
                    new Intent(context, DirectReplyNotificationReceiver.class)
                            .putExtra("NotificationReply", 141)
                            .putExtra("NotificationReplyId", mType),
                    PendingIntent.FLAG_MUTABLE);
        } else {
            cancelIntent = PendingIntent.getBroadcast(context, 141,
                    new Intent(context, DirectReplyNotificationReceiver.class)
                            .putExtra("NotificationReply", 141)
                            .putExtra("NotificationReplyId", mType),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The delete intent fires when the user dismisses the notification, and its extras carry
        // the type, which is also the notification ID.
        builder.setDeleteIntent(cancelIntent);
        // A chat message from one known sender can be answered from the notification; the typed
        // text comes back under the "NotificationReply" key.
        if (senderID != null && ArrayUtils.contains(new int[]{10, 14, 15, 16, 17, 19}, mType)) {
            RemoteInput remoteInput = new RemoteInput.Builder("NotificationReply")
                    .setLabel(context.getString(R.string.reply)).build();
            builder.addAction(new NotificationCompat.Action.Builder(android.R.drawable.ic_menu_send,
                    context.getString(R.string.reply), replyIntent).addRemoteInput(remoteInput).build());
        }


        // A list of one message is shown like a single message; only two or more switch to the
        // count text plus an inbox list.
        if (batchedMsg != null && batchedMsg.size() > 1) {
            // if more than one message, show little message instead of description text
            builder.setContentText(context.getString(R.string.multiple_msg_notification).replace("#num", "" + batchedMsg.size()));

            // and show batched messages in InboxStyle when expanded
            NotificationCompat.InboxStyle NotifStyle = new NotificationCompat.InboxStyle();
            for (String batched_message : batchedMsg) {
                // skip structured payloads
                if (!batched_message.contains("\"id\":")) {
                    int logLevel = AppUtils.LOG_LEVEL;
                    String msg = batched_message;
                    try {
                        // Lines longer than 100 characters are cut to 97 plus "...", so a
                        // 150-character message becomes exactly 100 characters; shorter ones pass
                        // unchanged.
                        if (msg.length() > 100) {
                            msg = msg.substring(0, 97) + "...";
                        }
                    } catch (Exception e) {
                    }
                    if (msg != null) {
                        NotifStyle.addLine(msg);
                    }
                }
            }
            builder.setStyle(NotifStyle);
        } else {
            builder.setContentText(message);

            // expandable text for a single plain message
            if (mType == 10) {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(message);
                builder.setStyle(style);
            }
        }
        // The photo's Glide target is cleared once the notification is posted.
        FutureTarget<Bitmap> futureTarget = null;
        // The "user_image" extra is set either by showMessageNotification for a single-sender chat
        // or by onMessageReceived from the push's "image" field; without it the bundled logo is
        // used.
        if (intent.hasExtra("user_image")) {
            try {
                String userPhotoURL = intent.getExtras().getString("user_image");
                if (userPhotoURL != null) {
                    RequestBuilder<Bitmap> reqBuilder = Glide.with(context).asBitmap();
                    reqBuilder.load(userPhotoURL);
                    reqBuilder.apply(RequestOptions.circleCropTransform());

                    // submit with SIZE_ORIGINAL loads the full-size circle-cropped bitmap. get
                    // blocks until it is ready, which suits onMessageReceived because it runs off
                    // the main thread.
                    futureTarget = reqBuilder.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                    // Any load failure is caught and logged, and the notification is still posted
                    // without a large icon.
                    builder.setLargeIcon(futureTarget.get());
                }
            } catch (Exception e) {
                Logger.logException("logPhotosException", e);
            }
        } else {
            try {

                int largeIconResID = context.getResources().getIdentifier("logo_base", "drawable", context.getApplicationContext().getPackageName());
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResID));
            } catch (Exception e) {
                Logger.logException("logMsgPushException", e);
            }
        }

        // From Android O importance comes from the channel, so builder priority is set only on
        // older versions.
        if (mVibration == 1 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        Notification notif = builder.build();

        // default sound, vibration and lights
        notif.defaults = Notification.DEFAULT_ALL;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tag and ID both come from the type: a second push of type 10 replaces the first. This is
        // why showMessageNotification counts messages instead of posting new ones.
        notificationManager.notify("" + id, id, notif);
        // Clearing after notify releases the bitmap request only once the notification holds the
        // bitmap.
        if (futureTarget != null) Glide.with(context).clear(futureTarget);
    }

    /**
     * Whether the type is one of the chat message types.
     */
    public static boolean isMediaMessageType(int type) {
        // Per the mapping in onMessageReceived, these are the in-app type codes, not push types:
        // pushes 10, 14, 15, 16, 17 and 19 map to 2, 6, 7, 8, 14 and 16, all of which are in this
        // set.
        return ArrayUtils.contains(new int[]{2, 6, 7, 8, 14, 15, 16, 17}, type);
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> push = remoteMessage.getData();

        int gcmType;

        try {
            // A missing "type" gives a null default whose toString throws NullPointerException,
            // and a non-numeric value throws NumberFormatException. Both map to -1, which skips
            // all handling below.
            gcmType = Integer.parseInt(push.getOrDefault("type", null).toString());
        } catch (NumberFormatException e) {
            int logLevel = AppUtils.LOG_LEVEL;
            gcmType = -1;
        } catch (NullPointerException e) {
            int logLevel = AppUtils.LOG_LEVEL;
            gcmType = -1;
        }

        // do not show push notifications unless user is logged in
        if (gcmType != -1 && UserSession.isLoggedIn(this)) {

            String message = "";
            if (push.getOrDefault("message", null) != null) {
                message = push.getOrDefault("message", null).toString();
            }
            long timestamp = remoteMessage.getSentTime();

            // prevent duplicating GCM messages
            boolean isDuplicate = false;
            try {
                int last_message_type = SharedPrefs.getInt(this, -1, "fcm_last_msg_type");
                String last_message_data = SharedPrefs.getString(this, "fcm_last_message_data", null);
                // The duplicate key joins the sent time with the payload map's text, so a resend
                // with the same time and data matches even when its delivery is delayed.
                String newMessageData = String.valueOf(timestamp) + push.toString();

                isDuplicate = last_message_type == gcmType;
                // On the first push there is no stored data; equals on null throws, the catch sets
                // false, and the push is handled.
                isDuplicate = isDuplicate && last_message_data.equals(newMessageData);
            } catch (Exception e) {
                isDuplicate = false;
            }
            // update last message type
            timestamp = remoteMessage.getSentTime();
            // The key is stored before the duplicate check returns, so only the immediately
            // preceding push is ever compared.
            SharedPrefs.setInt(this, gcmType, "fcm_last_msg_type");
            SharedPrefs.setString(this, "fcm_last_message_data", String.valueOf(timestamp) + push.toString());

            if (isDuplicate) {
                return;
            }

            if (ArrayUtils.contains(new int[]{10, 14, 15, 16, 17, 19}, gcmType)) { // update from-list
                // Sender's info
                String fid = push.getOrDefault("fid", null).toString();
                String fn = push.getOrDefault("fn", null).toString();
                String mid = push.getOrDefault("mid", null).toString();

                // While the app is in the foreground, chat pushes are first offered to open
                // screens by local broadcast.
                if (((MyApplication) getApplicationContext()).appObserver.foreground) {
                    // app is in foreground

                    String mediaMessage = push.getOrDefault("m", "").toString();

                    ArrayList<HashMap<String, String>> tempBatched = PushStore.pending;

                    // Maps the push type to the in-app message type carried in the broadcast: 10
                    // or any other value gives 2, 14 gives 6, 15 gives 7, 16 gives 8, 17 gives 14,
                    // and 19 gives 16.
                    int type = 2;
                    if (gcmType == 14) {
                        type = 6;
                    } else if (gcmType == 15) {
                        type = 7;
                    } else if (gcmType == 16) {
                        type = 8;
                    } else if (gcmType == 17) {
                        type = 14;
                    } else if (gcmType == 19) {
                        type = 16;
                    }

                    boolean handeled = false;

                    try {
                        Intent videoIntent = new Intent("pushNotification");
                        videoIntent.putExtra("gcm_type", gcmType);
                        videoIntent.putExtra("type", type);
                        videoIntent.putExtra("message", message);
                        videoIntent.putExtra("fid", fid);
                        videoIntent.putExtra("fn", fn);

                        videoIntent.putExtra("mid", mid);
                        if (mediaMessage != null && mediaMessage.length() > 0)
                            videoIntent.putExtra("m", mediaMessage);


                        // sendBroadcastSync runs the receivers on this thread before it returns,
                        // passing them this Intent. A receiver can therefore mark it "handled" and
                        // the flag is read back on the next line.
                        LocalBroadcastManager.getInstance(this).sendBroadcastSync(videoIntent);
                        handeled = videoIntent.getBooleanExtra("handled", false);
                    } catch (Exception e) {
                        Logger.logException("logBroadcastException", e);
                        handeled = false;
                    }
                    // an open screen already handled the message
                    if (handeled) {
                        return;
                    }
                }

                String mediaMessage = push.getOrDefault("m", "").toString();
                String shortMessage = mediaMessage;
                // Photo, recording and video pushes get a fixed text; message types 10, 17 and 19
                // show the "m" text, or an empty string when it is absent.
                switch (gcmType) {
                    case 14: // photos
                        shortMessage = getString(R.string.photos_received);
                        break;
                    case 15: // recording
                        shortMessage = getString(R.string.recording_received);
                        break;
                    case 16: // video
                        shortMessage = getString(R.string.video_received);
                        break;
                    default: // just regular Message
                        shortMessage = mediaMessage;
                }
                String caption = push.getOrDefault("m", "").toString();

                // Entries are added while the queue holds 40 or fewer, so it stops growing at 41;
                // later messages still notify but are missing from the inbox list.
                if (PushStore.pending.size() <= 40) {
                    HashMap<String, String> batch = new HashMap<>();
                    // The raw "m" text is queued, not the fixed media text, so inbox lines show
                    // the caption.
                    batch.put("msg", caption);
                    batch.put("fromID", fid);
                    batch.put("type", gcmType + "");
                    batch.put("mid", mid);
                    PushStore.pending.add(batch);
                }

                // show push notification
                BaGcmListenerService.showMessageNotification(this, shortMessage, fn, fid, gcmType, push.getOrDefault("image", null));
                return;
            } else if (gcmType == 11) {
                // Type 11 never shows a notification: it is broadcast as in-app type 3 only while
                // in the foreground and is otherwise dropped.
                String fid = push.getOrDefault("fid", null).toString();

                if (((MyApplication) getApplicationContext()).appObserver.foreground) {
                    // app is in foreground

                    ArrayList<HashMap<String, String>> tempBatched = PushStore.pending;

                    try {
                        Intent videoIntent = new Intent("pushNotification");
                        videoIntent.putExtra("type", 3);
                        videoIntent.putExtra("fid", fid);

                        LocalBroadcastManager.getInstance(this).sendBroadcastSync(videoIntent);
                        videoIntent.getBooleanExtra("handled", false);
                    } catch (Exception e) {
                        Logger.logException("logBroadcastException", e);
                    }
                }
                return;
            }

            Intent intent;
            if (gcmType == 53 || gcmType == 26) { // match push
                if (gcmType == 26) {
                    AppUtils.logEvent(this, "match");
                }

                // These two push types open MainActivity on fragment 53 with the pushed user ID,
                // and do not go through createLaunchIntent's registration check.
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isPostLogin", false);
                intent.putExtra("selected_fragment", 53);
                intent.putExtra("user_id", push.getOrDefault("user_id", null).toString());
            } else if (gcmType == 333 || gcmType == 60 || gcmType == 51 || gcmType == 52 ||
                    gcmType == 40 || gcmType == 50 || gcmType == 25 || gcmType == 110) {

                // Type 60 is shown only while the app is in the background.
                if (gcmType == 60 && ((MyApplication) getApplicationContext()).appObserver.foreground) {
                    // app is in foreground
                    return;
                }

                if (gcmType == 25) {
                    AppUtils.logEvent(this, "promo_viewed");
                } else if (gcmType == 333) {
                    AppUtils.logEvent(this, "promo_online");
                } else if (gcmType == 40) {
                    AppUtils.logEvent(this, "approve_snap");
                }
                // The push type becomes the fragment selector through createLaunchIntent, unless
                // registration is unfinished.
                intent = createLaunchIntent(gcmType, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                if (gcmType == 75) {
                    AppUtils.logEvent(this, "MAIL_DEACTIVATE");
                }
                // Type 0 and flags 0 make createLaunchIntent add neither a fragment extra nor
                // flags.
                intent = createLaunchIntent(0, 0);
            }

            if (push.getOrDefault("image", null) != null) {
                // custom notification image
                intent.putExtra("user_image", push.getOrDefault("image", null).toString());
            }

            // The null sender makes the title the app name, and the null sender ID leaves out the
            // reply action.
            postNotification(this, message, null, null, intent, gcmType, null);
            return;
        }
        int logLevel = AppUtils.LOG_LEVEL;
    }

    /**
     * @param token new FCM registration token
     */
    @Override
    public final void onNewToken(String token) {
        // A null token is not stored, but the sent flag is still cleared below.
        if (token != null) {
            // save new token to prefs
            SharedPrefs.setString(this, "registration_id", token);
        }

        int logLevel = AppUtils.LOG_LEVEL;

        // mark the token as not yet sent
        SharedPrefs.setBoolean(this, "deviceAuthTokenSent", false);
    }

    public final Intent createLaunchIntent(int push_type, int flags) {
        // "status" defaults to "session_Prefs" when unset, which is not "unfilled" and so leads to
        // MainActivity.
        String status = SharedPrefs.getString(this, "status", "session_Prefs");
        // The comparison ignores case, so "UNFILLED" also counts as unfinished registration.
        boolean isUnfilled = status != null && status.equalsIgnoreCase("unfilled");

        Intent launchIntent;
        // if user is not fully registered we need to continue registration
        if (isUnfilled) {
            // The registration screen gets neither the flags nor the type passed in.
            launchIntent = new Intent(this, LoginWarningActivity.class);
        } else {
            // MainActivity
            launchIntent = new Intent(this, MainActivity.class);
            launchIntent.putExtra("isPostLogin", false);
            // Zero or negative values mean no flags or no fragment selection, which is how the
            // fallback call above asks for a plain launch.
            if (flags > 0)
                launchIntent.addFlags(flags);

            if (push_type > 0) {
                launchIntent.putExtra("selected_fragment", push_type);
            }
        }
        return launchIntent;
    }
}
