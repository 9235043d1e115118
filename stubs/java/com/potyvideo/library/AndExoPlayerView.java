// Stand-in for AndExoPlayer (com.github.HamidrezaAmz:AndExoPlayer): a video view that plays one source
// with the platform VideoView and reports start, end and errors to its AndExoPlayerListener.
package com.potyvideo.library;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.potyvideo.library.globalInterfaces.AndExoPlayerListener;

/**
 * Playback starts on VideoView's prepared callback when playWhenReady is set; setSource clears
 * prepared, so a later setPlayWhenReady(true) waits for the new source, and each startPlayer call
 * reports onExoPlayerStart.
 */
public class AndExoPlayerView extends FrameLayout {
    private final VideoView videoView;
    private AndExoPlayerListener listener;
    private boolean playWhenReady = true;
    private boolean prepared = false;

    public AndExoPlayerView(Context context) {
        this(context, null);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) startPlayer();
        });
        videoView.setOnCompletionListener(mp -> {
            if (listener != null) listener.onExoPlayerFinished();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onExoPlayerError("error " + what + "/" + extra);
            return true;
        });
    }

    public void setSource(String source) {
        prepared = false;
        if (source == null) return;
        if (listener != null) listener.onExoPlayerLoading();
        videoView.setVideoURI(Uri.parse(source));
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (playWhenReady) {
            if (prepared) startPlayer();
        } else {
            pausePlayer();
        }
    }

    public void setAndExoPlayerListener(AndExoPlayerListener listener) {
        this.listener = listener;
    }

    public void startPlayer() {
        videoView.start();
        if (listener != null) listener.onExoPlayerStart();
    }

    public void pausePlayer() {
        if (videoView.isPlaying()) videoView.pause();
    }
}
