/*
 * Models one chat message for the details screen. fromJson builds it from a server JSON object,
 * deriving the type and any attachments, recording or video from the "tp" and "message" fields,
 * and the MessageItem methods expose that state to the view. Image attachments load through
 * loadThumbnails, which stores the SelectionCallback and makes this message the owner of each
 * attachment. Each load callback then calls updateSelection, which reports to that callback once
 * no attachment is still downloading. For recordings, retry either resends through the
 * MessageDetailsActivity held in view or marks the message failed.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.helper.MyApplication;

import app.ads.AppUtils;
import app.ads.SharedPrefs;
import app.common.MessageDetailsListener;
import app.common.MessageItem;
import app.common.SelectionCallback;
import app.upload.ImageUploadTask;
import app.settings.SendCallback;
import app.settings.SendStatus;
import app.util.Logger;
import s3upload.S3UploadClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageDetails implements MessageItem {

    public long id;

    /**
     * -1 when the server omits "ido" or AppUtils.isBlankOrZero accepts its value.
     */
    public long parentId;

    /**
     * True when "senderid" equals the stored session user id, ignoring case.
     */
    public boolean mine;

    public boolean sending;

    public boolean canReply;

    // Message type, derived from the server's "tp" field in fromJson
    public int type;

    public boolean read;

    public String reference;

    public String optionText;

    public String message;

    public long pendingId;

    /**
     * Falls back to the time of parsing when AppUtils.parseServerDate returns null.
     */
    public Date sendTime;

    /**
     * isFailed is true only for ERROR_FAILED and CONNECTION_FAILED.
     */
    public SendStatus status = SendStatus.SENT;

    /**
     * Null unless fromJson parsed a type 2 message; updateSelection may replace it with the
     * downloaded subset.
     */
    public List<Attachment> attachments;

    public Recording recording;

    public VideoRecord video;

    /**
     * retry casts this to MessageDetailsActivity.
     */
    public MessageDetailsListener view;

    /**
     * Set by loadThumbnails and called by updateSelection, so it must be set before any attachment
     * callback runs.
     */
    public SelectionCallback listener;

    /**
     * Defaults: type 0, which isPlainType counts as plain; replies allowed; status SENT; not
     * sending.
     */
    public MessageDetails() {
        this.type = 0;
        this.canReply = true;
        this.status = SendStatus.SENT;
        this.sending = false;
    }

    /**
     * Returns null when a required key ("id", "senderid", "sendtime", "message", "tp" or
     * "flagread") is missing or a nested array is malformed, since only JSONException is caught
     * here.
     */
    public static MessageDetails fromJson(Context context, JSONObject json) {
        try {
            MessageDetails message = new MessageDetails();
            message.id = Long.parseLong(json.getString("id"));
            message.parentId = (json.has("ido")) && (!AppUtils.isBlankOrZero(json.getString("ido")))
                    ? Long.parseLong(json.getString("ido")) : -1L;
            message.mine = json.getString("senderid")
                    .equalsIgnoreCase(SharedPrefs.getString2(context, "userid", "session_Prefs"));
            message.sendTime = AppUtils.parseServerDate(context, json.getString("sendtime"));
            if (message.sendTime == null) {
                message.sendTime = new Date();
            }
            message.message = json.getString("message");
            // Optional "r" and "ro" are applied before type parsing; failures there are logged,
            // not thrown.
            message.applyOptionalFields(json);
            String tp = json.getString("tp");
            if (tp != null) {
                // For types 2, 3 and 4 the "message" string is itself a JSON array, so message
                // keeps the raw array text while attachments, recording or video hold the parsed
                // items.
                if (tp.equalsIgnoreCase("2")) {

                    message.type = 2;
                    // Each element needs "id" and "p"; for example [{"id":"7","p":"a.jpg"}] yields
                    // one Attachment with id 7, url "a.jpg" and this message's id.
                    JSONArray array = new JSONArray(json.getString("message"));
                    message.attachments = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        message.attachments.add(new Attachment(Long.parseLong(item.getString("id")),
                                item.getString("p"), message.id));
                    }

                } else if (tp.equalsIgnoreCase("3")) {

                    message.type = 3;
                    // Only the first element is read; an empty array throws JSONException, so the
                    // whole message becomes null.
                    JSONObject item = new JSONArray(json.getString("message")).getJSONObject(0);
                    String d = item.getString("d");
                    int duration = 0;
                    try {
                        // A non-integer "d" leaves the duration at 0; for example "12s" gives 0
                        // while "12" gives 12.
                        duration = Integer.parseInt(d);
                    } catch (NumberFormatException ex) {
                    }
                    Logger.logEvent("new_recording_msg_2_" + message.id, "log_new_Recording");
                    message.recording = new Recording(duration, Long.parseLong(item.getString("id")),
                            message.id, item.getString("p"));

                } else if (tp.equalsIgnoreCase("4")) {

                    message.type = 4;
                    JSONObject item = new JSONArray(json.getString("message")).getJSONObject(0);
                    message.video = new VideoRecord(Long.parseLong(item.getString("id")),
                            item.getString("p"), message.id);

                } else if (tp.equalsIgnoreCase("14")) {
                    // Server codes 14, 15, 17, 18 and 5 map to local types 13 to 17 and carry no
                    // parsed payload; any unmatched code keeps type 0.
                    message.type = 13;
                } else if (tp.equalsIgnoreCase("15")) {
                    message.type = 14;
                } else if (tp.equalsIgnoreCase("17")) {
                    message.type = 15;
                } else if (tp.equalsIgnoreCase("18")) {
                    message.type = 16;
                } else if (tp.equalsIgnoreCase("5")) {
                    message.type = 17;
                }

                // Reached for every tp value, including unmatched ones.
                message.read = AppUtils.isTrue(json.getString("flagread"));
            }
            return message;
        } catch (JSONException ex) {
            Logger.logException(ex);
            return null;
        }
    }

    @Override
    public final void updateSelection() {
        int i;
        boolean ready = true;
        for (i = 0; i < getAttachmentCount(); ++i) {
            if (attachments.get(i).downloading) {
                ready = false;
            }
        }
        if (ready) {
            int downloadedCount = 0;
            for (int j = 0; j < getAttachmentCount(); ++j) {
                if (attachments.get(j).downloaded) {
                    ++downloadedCount;
                }
            }
            if (downloadedCount == getAttachmentCount()) {
                listener.onSelectionChanged(this, true);
            } else if (downloadedCount == 0) {
                listener.onSelectionChanged(this, false);
            } else {
                ArrayList<Attachment> downloaded = new ArrayList<Attachment>();
                for (i = 0; i < getAttachmentCount(); ++i) {
                    if (attachments.get(i).downloaded) {
                        downloaded.add(attachments.get(i));
                    }
                }
                // Replaces the list, so later indexes for getAttachmentCount and getAttachmentUrl
                // refer only to the downloaded subset.
                attachments = downloaded;
                listener.onSelectionChanged(this, true);
            }
        } else {
            listener.onSelectionBlocked();
        }
    }

    @Override
    public final SendStatus getStatus() {
        return status;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final int getAttachmentCount() {
        int count = ((attachments == null) ? 0 : attachments.size());
        return count;
    }

    @Override
    public final boolean isMine() {
        return mine;
    }

    @Override
    public final String getOptionText() {
        return optionText;
    }

    @Override
    public final boolean isRead() {
        return read;
    }

    /**
     * Requires recording to be set, as fromJson does for type 3.
     */
    @Override
    public final int getDuration() {
        return recording.duration;
    }

    @Override
    public final String getMessage() {
        return message;
    }

    @Override
    public final void setStatus(SendStatus currentStatus) {
        status = currentStatus;
    }

    /**
     * Returns "" instead of throwing when attachments is null or the index is past the end.
     */
    @Override
    public final String getAttachmentUrl(int index) {
        String url;
        if ((attachments != null) && (index < attachments.size())) {
            url = attachments.get(index).url;
        } else {
            url = "";
        }
        return url;
    }

    /**
     * Creates a new SendCallback for the current type on each call.
     */
    @Override
    public final SendCallback getAction() {
        return new SendCallback(type);
    }

    /**
     * True only for types 0, 2, 3 and 4; the types that fromJson maps from codes 14, 15, 17, 18
     * and 5 give false.
     */
    @Override
    public final boolean isPlainType() {
        boolean plain;
        if ((type != 0) && (type != 2) && (type != 3) && (type != 4)) {
            plain = false;
        } else {
            plain = true;
        }
        return plain;
    }

    @Override
    public final boolean canReply() {
        return canReply;
    }

    /**
     * If the recording is ready, resends the current message text with SendCallback(3). Otherwise
     * it marks the message ERROR_FAILED and refreshes the activity's adapter so the failed state
     * shows. Requires recording to be set and view to be a MessageDetailsActivity.
     */
    @Override
    public final void retry() {
        MessageDetailsListener detailsListener = view;
        boolean ready = recording.ready;
        MessageDetailsActivity activity = (MessageDetailsActivity) detailsListener;
        if (ready) {
            activity.sendText(message, this, new SendCallback(3), null);
        } else {
            status = SendStatus.ERROR_FAILED;
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean isPending() {
        return sending;
    }

    @Override
    public final Date getSendTime() {
        return sendTime;
    }

    /**
     * Reports the attachment's downloading flag; false for a null list or an index past the end.
     */
    @Override
    public final boolean isAttachmentSelected(int i) {
        boolean selected;
        if ((attachments != null) && (i < attachments.size())) {
            selected = attachments.get(i).downloading;
        } else {
            selected = false;
        }
        return selected;
    }

    /**
     * Requires recording to be set, as for type 3.
     */
    @Override
    public final String getRecordingName() {
        return recording.name;
    }

    @Override
    public final boolean isFailed() {
        boolean failed;
        if ((status != SendStatus.ERROR_FAILED) && (status != SendStatus.CONNECTION_FAILED)) {
            failed = false;
        } else {
            failed = true;
        }
        return failed;
    }

    @Override
    public final String getReference() {
        return reference;
    }

    @Override
    public final void setMessage(String message) {
        this.message = message;
    }

    @Override
    public final long getId() {
        return id;
    }

    /**
     * Requires video to be set, as fromJson does for type 4.
     */
    @Override
    public final String getVideoName() {
        return video.name;
    }

    /**
     * Stores null for null, empty, or "delete" in any case; for example "Delete" gives null and
     * "Yes" stays "Yes".
     */
    public final void setOptionText(String text) {
        optionText = ((text == null) || (text.length() <= 0))
                || (text.equalsIgnoreCase("delete")) ? null : text;
    }

    /**
     * Reads optional "r" into reference and "ro" into optionText. A key that is absent, fails to
     * read, or is accepted by AppUtils.isBlankOrZero leaves its field unchanged. Any other
     * exception is logged, so fromJson still returns the message.
     */
    public final void applyOptionalFields(JSONObject json) {
        try {
            boolean hasOptionText = false;
            boolean hasReference;
            try {
                if (json.has("r")) {
                    hasReference = !AppUtils.isBlankOrZero(json.getString("r"));
                } else {
                    hasReference = false;
                }
            } catch (JSONException ex) {
                hasReference = false;
            }
            if (hasReference) {
                String value = json.getString("r");
                reference = ((value == null) || (value.length() <= 0)) ? null : value;
            }
            try {
                if (json.has("ro")) {
                    hasOptionText = !AppUtils.isBlankOrZero(json.getString("ro"));
                }
            } catch (JSONException ex) {
                // an unreadable "ro" counts as absent
            }
            if (hasOptionText) {
                setOptionText(json.getString("ro"));
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Requires an entry in bitmap for each attachment and an Activity context whose application is
     * MyApplication. The listener is stored even when there are no attachments.
     */
    public final void loadThumbnails(SelectionCallback callback, Context context, Bitmap[] bitmap) {
        listener = callback;
        if (attachments == null) {
            return;
        }
        for (int i = 0; i < getAttachmentCount(); i++) {
            Attachment attachment = attachments.get(i);
            Bitmap background = bitmap[i];
            S3UploadClient s3 = ((MyApplication) ((Activity) context).getApplication()).getBucketStore();
            // downloading and owner are set before start because the load callback clears
            // downloading and calls owner.updateSelection.
            attachment.downloading = true;
            attachment.owner = this;
            new ImageUploadTask(s3, context, attachment.url, background, new ImageLoadListenerB(attachment)).start();
        }
    }

    /** A keyboard-committed image (ExtendedEditText), sent with gif=1. Added by CHAT. */
    public boolean gif;

    @Override
    public final boolean isGif() {
        return gif;
    }
}
