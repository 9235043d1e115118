package com.brireza.activities;

import android.widget.AbsListView;

import app.chat.ChatMessageList;
import app.chat.MessageDetails;

/**
 * Appends dots to the typing row's text and reposts itself every 400 ms.
 */
public final class TypingAnimator implements Runnable {
    public final MessageDetailsActivity activity;

    public TypingAnimator(MessageDetailsActivity activity) {
        this.activity = activity;
    }

    // typing dots refresh loop
    @Override
    public final void run() {
        MessageDetails typingItem = ((ChatMessageList) this.activity.conversationData).findTypingItem();
        // With no typing row nothing is reposted, so the loop ends.
        if (typingItem == null) return;
        MessageDetailsActivity activity = this.activity;
        // typingDotCount cycles 0..7. At 0 the text resets to typingText, then one dot is added per
        // tick, up to seven dots (8 ticks, 3.2 s per cycle).
        if (activity.typingDotCount == 0) typingItem.message = activity.typingText;
        else {
            StringBuilder sb = new StringBuilder();
            sb.append(typingItem.message);
            sb.append(".");
            typingItem.message = sb.toString();
        }
        activity.typingDotCount++;
        if (activity.typingDotCount == 8) activity.typingDotCount = 0;
        // The list follows new content only while already scrolled to the bottom.
        activity.chatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.handler.postDelayed(this, 400); // loop
    }
}
