/*
 * Finishes a chat load on the message-details screen. ChatDataTask fills the inherited messages
 * and profile fields, and run() copies them into the activity only when both are present. It then
 * builds a MessageAdapter over the conversation's display items, attaches it to the chat list,
 * asks for older history, refreshes the header when both records exist, and scrolls to the newest
 * row.
 */
package com.brireza.activities;

import app.chat.ChatMessageList;
import app.chat.UserProfile;

import java.util.ArrayList;

import task.ChatDataTask;

public final class MessageDetailsLoader extends ChatDataTask {
    public final MessageDetailsActivity activity;

    public MessageDetailsLoader(MessageDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        MessageDetailsActivity messageDetailsActivity = this.activity;
        ChatMessageList loadedMessages = messages;
        // Both loaded values must be non-null before either is copied, so the activity never holds
        // a new message list paired with an old profile; if either is null, the activity keeps
        // whatever it held before.
        if (loadedMessages != null) {
            UserProfile loadedProfile = profile;
            if (loadedProfile != null) {
            	messageDetailsActivity.conversationData = loadedMessages;
				messageDetailsActivity.userRecord = loadedProfile;
            }
        }
 
        // This reads the activity's conversationData whether or not it was just replaced, so it
        // relies on an earlier load having set it when this load brought nothing.
        ArrayList items = (ArrayList) ((ChatMessageList) this.activity.conversationData).displayItems;
        // MessageAdapter is an inner class, so it is created through the activity instance with
        // the qualified new.
        this.activity.adapter = messageDetailsActivity.new MessageAdapter(messageDetailsActivity,
                items);
        MessageDetailsActivity activity = this.activity;
        activity.chatList.setAdapter(activity.adapter);
        MessageDetailsActivity.requestHistory(this.activity);
        MessageDetailsActivity activity2 = this.activity;
        // The header depends on both the profile and the conversation, so it is updated only when
        // both are set.
        if (activity2.userRecord != null && activity2.conversationData != null) {
            activity2.updateHeader();
        }
        this.activity.scrollToBottom();
    }
}
