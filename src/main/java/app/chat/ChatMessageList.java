/*
 * Builds what a chat screen lists. pendingMessages holds the conversation's messages, and
 * displayItems holds those same objects mixed with marker items: type 10 date headers, type 11
 * items that findTypingItem looks up, and a type 12 limit item. addMessage and
 * createPendingMessage append an outgoing message to both lists, and reload rebuilds displayItems
 * from pendingMessages. lastDateLabel carries the last header's text between these calls, so a
 * header is added only where the day label changes.
 */
package app.chat;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import app.ads.SharedPrefs;
import app.settings.ChatTarget;
import app.settings.ImageItem;
import app.settings.RecordingItem;
import app.settings.SendCallback;
import app.settings.SendStatus;
import app.state.MessageStateBase;
import app.util.Logger;

public final class ChatMessageList implements MessageStateBase {
    /**
     * Text of the last date header added; null makes the next addDateHeader add one.
     */
    public String lastDateLabel = null;

    public ConversationEntity conversation = new ConversationEntity();

    public ArrayList<MessageDetails> pendingMessages = new ArrayList<>();

    public ArrayList<MessageDetails> displayItems = new ArrayList<>();

    /**
     * Sets id to mid, parentId to otherId and pendingId to dbid, and stamps the current device
     * time. Type 2 turns each image into an Attachment, 3 makes a Recording and 4 a VideoRecord,
     * all tied to mid. The images, recording or video argument matching the type must be non-null,
     * or this throws NullPointerException.
     */
    public static MessageDetails createMessage(long dbid, long mid, long otherId, String messageText, boolean sent, boolean read, SendCallback type, ImageItem[] images, RecordingItem recording, ChatTarget video) {

        MessageDetails messageDetails = new MessageDetails();

        messageDetails.id = mid;
        messageDetails.parentId = otherId;
        messageDetails.pendingId = dbid;
        messageDetails.sendTime = new Date();
        messageDetails.message = messageText;
        messageDetails.type = type.type;
        if(type.type == 2)
        {
            messageDetails.attachments = new ArrayList<>();
            for(ImageItem image : images) {
                Attachment attachment = new Attachment(image.id, image.path, mid);
                messageDetails.attachments.add(attachment);
            }
        }
        else if(type.type == 3)
        {
            Logger.log("new_recording_msg_1_" + mid, "new_recording_msg_1_" + mid);
            messageDetails.recording = new Recording(recording.duration, recording.id, mid, recording.path);
        }
        else if(type.type == 4) {
            messageDetails.video = new VideoRecord(video.id, video.path, mid);
        }

        // A false sent leaves mine as MessageDetails initialised it.
        if(sent)
        {
            messageDetails.mine = true;
        }
        if(!read)
        {
            messageDetails.read = false;
        }
        else
        {
            messageDetails.read = true;
        }
        return messageDetails;
    }

    /**
     * Formats dateTime with the device locale's medium date pattern and appends a type 10 header
     * only when the label differs from lastDateLabel, ignoring case. Example: two messages on the
     * same day get one header, and a third a day later gets a second; a null date adds nothing.
     */
    public final void addDateHeader(Date dateTime, Context context) {

        if(dateTime == null)
        {
            return;
        }

        String pattern = ((SimpleDateFormat) DateFormat.getMediumDateFormat(context)).toLocalizedPattern();
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        String dateLabel = dateFormat.format(dateTime);


        if(lastDateLabel == null || !dateLabel.equalsIgnoreCase(lastDateLabel)) {

            MessageDetails details = new MessageDetails();
            details.type = 10;
            details.message = dateLabel;
            details.sendTime = dateTime;

            lastDateLabel = dateLabel;
            displayItems.add(details);
        }
    }

    /**
     * Makes an outgoing message that is not sent yet. Type 2 builds one ImageItem with id -1 per
     * path, so filePaths must be non-null; type 3 builds a RecordingItem from messageText and
     * callLength; type 4 builds a ChatTarget from messageText. addMessage then stores it with ids
     * -1, and its status is set to NOT_SENT.
     */
    public final MessageDetails createPendingMessage(Context context, String messageText, SendCallback type, String[] filePaths, int callLength, boolean showingUnread) {

        ImageItem[] images = null;
        RecordingItem recording = null;
        ChatTarget video = null;

        Logger.log("new_recording_msg_0_" + type, "new_recording_msg_0_" + callLength + "_type_" + type);

        if(type.type == 2)
        {
            images = new ImageItem[filePaths.length];
            for(int i = 0; i < filePaths.length; i++)
            {
                images[i] = new ImageItem(-1, filePaths[i]);
            }
        }
        else if(type.type == 3)
        {
            recording = new RecordingItem(messageText, callLength);

            Logger.log("new_recording_msg_7_created", "new_recording_msg_7_" + recording);

        }
        else if(type.type == 4)
        {
            video = new ChatTarget(messageText);

        }
        Logger.log("new_recording_obj_created", "new_recording_obj_created");
        MessageDetails messageDetails = addMessage(context, -1, -1, messageText, type, images, recording, video);
        messageDetails.status = SendStatus.NOT_SENT;
        if(showingUnread)
        {
           // showingUnread is recorded in the gif field.
           messageDetails.gif = true;
        }
        return messageDetails;
    }

    /**
     * Appends the message to both lists, after a header for today's date when the label changed.
     * The message is created as mine and unread, with conversation.conversationId as its
     * pendingId.
     */
    public final MessageDetails addMessage(Context context, long messageId, long sentId, String messageText, SendCallback type, ImageItem[] images, RecordingItem recording, ChatTarget video) {

        Logger.log("new_recording_msg_1_" + messageId, "new_recording_msg_1_" + messageId + "_type_" + type);

        MessageDetails messageDetails = createMessage(conversation.conversationId, messageId, sentId, messageText, true, false, type, images, recording, video);
        addDateHeader(new Date(), context);
        displayItems.add(messageDetails);

        pendingMessages.add(messageDetails);
        return messageDetails;
    }

    /**
     * Rebuilds displayItems from pendingMessages. Resetting lastDateLabel makes the first message
     * always get a header. A message that is not mine sets hasUnreadMessages, and nothing in this
     * method clears it.
     */
    public final void reload(Context context, boolean allMessagesShown, boolean previewMode) {
        displayItems.clear();
        lastDateLabel = null;

        // A limit header is shown when the stored history reaches the configured length.
        int callLength = SharedPrefs.getInt2(context, 0, "chat_len");
        if(callLength != 0 && pendingMessages.size() >= callLength && !allMessagesShown && !previewMode)
        {
            MessageDetails messageDetails = new MessageDetails();
            messageDetails.type = 12;
            displayItems.add(messageDetails);
        }
        for(int i = 0; i < pendingMessages.size(); i++)
        {
            MessageDetails message = pendingMessages.get(i);

            if (!message.mine)
            {
                conversation.hasUnreadMessages = true;
            }
            addDateHeader(message.sendTime, context);
            displayItems.add(message);
        }
    }

    /**
     * Returns the first type 11 display item, or null when there is none.
     */
    public final MessageDetails findTypingItem() {

        MessageDetails result = null;
        for (MessageDetails messageDetails : displayItems) {
            if (messageDetails.type == 11) {
                result = messageDetails;
                break;
            }
        }
        return result;
    }

    /**
     * Searches displayItems, not pendingMessages, with MessageIdPredicate.
     */
    public final boolean containsMessage(long messageId) {

        boolean result = false;
        List<MessageDetails> results = this.displayItems.stream()
                .filter(new MessageIdPredicate(messageId))
                .collect(Collectors.toList());
        if(!results.isEmpty())
        {
            result = true;
        }
        return result;
    }

    /**
     * Marks each of my unread messages as read. The result is true only when pendingMessages
     * changed; the second loop reaches only display items that are not shared with pendingMessages
     * and does not affect the result.
     */
    public final boolean markAllRead() {

        boolean isUpdateRequired = false;
        for (MessageDetails messageDetails : this.pendingMessages) {
            if (messageDetails.mine && !messageDetails.read) {
                messageDetails.read = true;
                isUpdateRequired = true;
            }
        }
        for (MessageDetails messageDetails : this.displayItems) {
            if (messageDetails.mine && !messageDetails.read) {
                messageDetails.read = true;
            }
        }
        return isUpdateRequired;
    }
}
