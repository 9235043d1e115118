package com.brireza.activities;

import app.ads.LinkTouchMovement;

/**
 * Stores the activity, the two flags and the adapter for a link-action callback; nothing here acts
 * on them.
 */
public final class MessageDetailsCallback implements LinkTouchMovement.LinkActionListener {
    public final MessageDetailsActivity activity;
    public final boolean forceReload;
    public final boolean silent;
    public final MessageDetailsActivity.MessageAdapter adapter;

    public MessageDetailsCallback(MessageDetailsActivity activity, boolean forceReload, boolean silent,
            MessageDetailsActivity.MessageAdapter adapter) {
        this.activity = activity;
        this.forceReload = forceReload;
        this.silent = silent;
        this.adapter = adapter;
    }
}
