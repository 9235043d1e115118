package com.brireza.activities;

import android.widget.AbsListView;

import app.chat.ChatMessageList;
import app.chat.MessageDetails;

/**
 * Appends dots to the recording item's text and reposts itself every 400 ms.
 */
public final class TypingAnimator implements Runnable {
    public final MessageDetailsActivity activity;

    public TypingAnimator(MessageDetailsActivity activity) {
        this.activity = activity;
    }

    // typing dots refresh loop
    @Override
    public final void run() {
        MessageDetails recordingItem = ((ChatMessageList) this.activity.conversationData).findTypingItem();
        // With no recording item nothing is reposted, so the loop ends.
        if (recordingItem == null) return;
        MessageDetailsActivity activity = this.activity;
        // pendingCount cycles 0..7. At 0 the text resets to typingText, then one dot is added per
        // tick, up to seven dots (8 ticks, 3.2 s per cycle).
        if (activity.pendingCount == 0) recordingItem.message = activity.typingText;
        else {
            StringBuilder sb = new StringBuilder();
            sb.append(recordingItem.message);
            sb.append(".");
            recordingItem.message = sb.toString();
        }
        MessageDetailsActivity activity2 = this.activity;
        activity2.pendingCount++;
        if (activity2.pendingCount == 8) activity2.pendingCount = 0;
        // Mode 1 is TRANSCRIPT_MODE_NORMAL: the list follows new content only while already
        // scrolled to the bottom.
        activity2.chatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.handler.postDelayed(this, 400); // loop
    }
}
