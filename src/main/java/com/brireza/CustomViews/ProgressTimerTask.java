package com.brireza.CustomViews;

import java.util.TimerTask;

import app.ads.AppUtils;

/**
 * Once a second while a voice message plays: shows the time left, and resets the view when the
 * message's length has passed.
 */
public final class ProgressTimerTask extends TimerTask {
    public final AudioPlayerView view;

    public ProgressTimerTask(AudioPlayerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.post(() -> {
            if (!view.playing) {
                return;
            }
            if (view.position >= view.duration) {
                view.releasePlayer();
                return;
            }
            view.currentTime.setText(AppUtils.formatSeconds(view.duration - view.position));
            view.position++;
        });
    }
}
