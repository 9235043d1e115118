/*
 * Keeps a message-details screen, its message adapter and two flags as final fields set once in
 * the constructor, so a LinkTouchMovement link-action callback can reach them when a link is
 * tapped.
 */
package com.brireza.activities;

import app.ads.LinkTouchMovement;

public final class MessageDetailsCallback implements LinkTouchMovement.LinkActionListener {
    public final MessageDetailsActivity activity;
    public final boolean neverShowAgain;
    public final boolean mine;
    public final MessageDetailsActivity.MessageAdapter adapter;

    public MessageDetailsCallback(MessageDetailsActivity activity, boolean neverShowAgain, boolean mine,
            MessageDetailsActivity.MessageAdapter adapter) {
        this.activity = activity;
        this.neverShowAgain = neverShowAgain;
        this.mine = mine;
        this.adapter = adapter;
    }
}
