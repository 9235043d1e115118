/*
 * Builds chat message objects from server JSON and holds them as mutable records behind the
 * Conversation interface. fromJson reads the id, text, send time, read, highlight, sender and
 * blocked keys and turns the send time into a relative label using a stored hour offset. It
 * returns a fresh Message, whose getters, setters and select/deselect then let callers read or
 * change each field. Selection starts unset.
 */
package app.chat;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import app.ads.AppUtils;
import app.model.Conversation;
import app.settings.ServerConfig;

public final class Message implements Conversation {
    /**
     * Filled from the JSON id key, while msgId comes from msg_id.
     */
    public long messageId;
    public long msgId;
    public String text;
    public long senderId;
    public boolean highlighted;
    public UserInfo userInfo;
    /**
     * Null when the message was sent within about a minute, a relative span label otherwise, or
     * the raw sendtime string when the time could not be worked out.
     */
    public String relativeTime;
    public boolean read;
    public boolean blocked;
    /**
     * Changed only by select, deselect or direct assignment; fromJson never sets it.
     */
    public boolean selected = false;

    @Override
    public long getSenderId() {
        return senderId;
    }

    @Override
    public boolean isBlocked() {
        return blocked;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    @Override
    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    @Override
    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public String getRelativeTime() {
        return relativeTime;
    }

    @Override
    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public void select() {
        this.selected = true;
    }

    @Override
    public void deselect() {
        this.selected = false;
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public long getMessageId() {
        return messageId;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static Message fromJson(Context context, JSONObject json) {
        Message message = new Message();
        String dateString;

        // The three Long.parseLong calls sit outside the try, so a non-numeric id, msg_id or
        // senderid makes fromJson throw instead of returning a partial message.
        message.messageId = Long.parseLong(AppUtils.getJsonString("id", json));
        message.text = AppUtils.getJsonString("message", json);
        // Line feeds and carriage returns become spaces so the text stays on one line; a CRLF pair
        // turns into two spaces.
        message.text = message.text.replace("\n", " ");
        message.text = message.text.replace("\r", " ");

        dateString = AppUtils.getJsonString("sendtime", json);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date sendDate = df.parse(dateString);
            String zoneSt = ServerConfig.getPersistString(context, "tz");
            if (zoneSt == null)
                zoneSt = AppUtils.storeTimeZoneHours(context);
            // The stored offset is whole hours: "2" adds 7,200,000 ms to the parsed time, and "-3"
            // moves it back three hours.
            long zone = Integer.parseInt(zoneSt) * 3600000L;
            sendDate.setTime(sendDate.getTime() + zone);
            // Both times are cut to whole minutes before comparing, so a gap of 0 or 1 minute, or
            // a send time in the future, gives no label. For example, now at minute 1000 and sent
            // at minute 998 gives a gap of 2 and a relative string.
            if (new Date().getTime() / 60000 - sendDate.getTime() / 60000 <= 1)
                dateString = null;
            else
                dateString = (String) DateUtils.getRelativeTimeSpanString(sendDate.getTime());
        } catch (Exception e) {
            // on failure the raw send time is kept
        }
        message.relativeTime = dateString;

        message.read = AppUtils.isJsonTrue("flagread", json);

        message.msgId = Long.parseLong(AppUtils.getJsonString("msg_id", json));

        message.highlighted = AppUtils.isJsonTrue("highlight", json);

        message.senderId = Long.parseLong(AppUtils.getJsonString("senderid", json));

        message.blocked = AppUtils.isJsonTrue("is_blocked", json);

        return message;
    }
}
