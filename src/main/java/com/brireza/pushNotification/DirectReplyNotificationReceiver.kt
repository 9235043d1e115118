/*
 * Handles two broadcasts from message notifications, told apart by the NotificationReply extra.
 * The value 111 carries inline reply text, which is sent to the server for the id in
 * NotificationReplyToId. The value 141 dismisses the notification whose id is in
 * NotificationReplyId. The receiver passes itself as the RequestContext, so the server's answer
 * arrives in onResponse on this same instance. onResponse then hands the message to the
 * sendMessage of the application's signalingRefs and reposts the notification showing the reply.
 * The notificationId, replyText and replyToId fields carry state from onReceive to onResponse.
 */
package com.brireza.pushNotification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import app.api.ApiResponse
import com.brireza.activities.MainActivity
import com.brireza.helper.MyApplication
import com.ganby.ganby.R
import org.json.JSONObject
import app.request.RequestContext
import app.request.ServerRequests
import app.settings.SendCallback

/*
This class is responsible to send message to a user when user reply to the message from notification bar.
 */

class DirectReplyNotificationReceiver : BroadcastReceiver(), RequestContext {

    /**
     * Both context getters return the application singleton rather than the Context given to
     * onReceive.
     */
    override fun getContext(): Context {
        return MyApplication.instance
    }

    override fun getApplicationContext(): Context {
        return MyApplication.instance
    }

    /**
     * Identifies the request origin by this class's simple name.
     */
    override fun getPath(): String {
        return javaClass.simpleName
    }

    /**
     * Set in onReceive and read back in onResponse; -1 means no notification id was supplied.
     */
    var notificationId = -1
    var replyText: String? = null
    var replyToId: String? = null

    override fun onReceive(context: Context, intent: Intent) {

        if (intent.extras != null) {
            notificationId = intent.getIntExtra("NotificationReplyId", -1)
        }

        // Any value other than 111 or 141 does nothing beyond recording the notification id.
        if (intent.getIntExtra("NotificationReply", 0) == 111) {

            // Null when the intent carries no RemoteInput results, in which case nothing is sent.
            val replyBundle = RemoteInput.getResultsFromIntent(intent)
            if (replyBundle != null) {
                if (intent.extras != null) {
                    replyText =
                        replyBundle.getCharSequence("NotificationReply").toString()

                    // A missing recipient id falls back to "0", so the toLong call never sees
                    // null; a non-numeric id throws NumberFormatException.
                    replyToId = intent.getStringExtra("NotificationReplyToId") ?: "0"
                    ServerRequests.sendMessage(
                        this, replyText.toString(), (replyToId ?: "0").toLong(), false,
                        null, false
                    )
                }
            }
        } else if (intent.getIntExtra("NotificationReply", 0) == 141) {
            if (notificationId != -1) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The tag is the id as a string, matching the tag used when reposting in
                // onResponse.
                notificationManager.cancel("" + notificationId, notificationId)
                // its content intent goes too, so the next message push doesn't batch onto it
                PendingIntent.getActivity(context, notificationId, Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)?.cancel()
            }
        }
    }


    override fun onResponse(meta: ApiResponse, data: JSONObject?) {
        Toast.makeText(getContext(), "Message is sent", Toast.LENGTH_LONG).show()
        if (data != null) {
            // getString throws JSONException if msgid or msgido is absent, and toLong throws if
            // either is not numeric.
            val currentTimeMsgId = data.getString("msgid").toLong()
            val currentTimeMsgIdO = data.getString("msgido").toLong()
            val toId = replyToId
            if (toId != null) {
                // A msgid of -1 skips handing the message to signalingRefs, but the notification
                // is still updated.
                if (currentTimeMsgId != -1L) {
                    val sendMessageHost = MyApplication.instance.signalingRefs
                    sendMessageHost.sendMessage(currentTimeMsgId, currentTimeMsgIdO, toId, replyText, SendCallback(0), null, null)
                }
            }

            val notificationBuilder =
                NotificationCompat.Builder(getContext(), getContext().getString(R.string.msgs_notification_channel_id))

            notificationBuilder.setSmallIcon(android.R.drawable.ic_menu_info_details)
            notificationBuilder.setContentTitle("Your Reply")
            notificationBuilder.setContentText(replyText)

            val notificationManager = getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Reposting under the same tag and id replaces the original notification with one
            // showing the sent reply.
            notificationManager.notify("" + notificationId, notificationId, notificationBuilder.build())
        }
    }
}
