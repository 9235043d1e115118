/*
 * Voice-message player row where the start and stop buttons toggle between playing and stopped.
 * The actual MediaPlayer lives in a MediaPlayerHolder owned by the hosting MessageDetailsActivity,
 * which the view reaches by casting its AudioPlayInterface, so every view of that activity shares
 * one holder. The view itself tracks the playing flag, the button visibility, the remaining-time
 * text and a one-second Timer that drives a ProgressTimerTask. Subclasses change only the inflated
 * layout through getLayout.
 */
package com.brireza.CustomViews;

import app.core.PlaybackStarter;
import app.core.MediaPlayerHolder;
import app.ads.AppUtils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brireza.activities.MessageDetailsActivity;
import com.ganby.ganby.R;

import java.io.IOException;
import java.util.Timer;

public class AudioPlayerView extends RelativeLayout {
    public boolean playing = false;
    /**
     * Total length, shown while stopped; the position is subtracted from it for the remaining time
     * while playing.
     */
    public int duration;
    public int position;
    public ImageView startButton;
    public ImageView stopButton;
    public TextView currentTime;
    public String fileName;

    public AudioPlayInterface audioPlayInterface;
    public Timer progressTimer;

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayout is called from this constructor, so an override must not rely on its own
        // subclass fields, which are not yet initialised here.
        View view = View.inflate(context, getLayout(), this);
        startButton = view.findViewById(R.id.start_button);
        stopButton = view.findViewById(R.id.stop_button);
        currentTime = view.findViewById(R.id.current_time);
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        startButton.setOnClickListener(buttonClickListener);
        stopButton.setOnClickListener(buttonClickListener);
    }

    public int getLayout() {
        return R.layout.audio_player_view;
    }

    public String getFileName() {
        return fileName;
    }

    public void setAudioPlayInterface(AudioPlayInterface pauseAndResume) {
        this.audioPlayInterface = pauseAndResume;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        currentTime.setText(AppUtils.formatSeconds(duration));
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final class ButtonClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            // Both buttons share one listener, so the playing flag, not which button was tapped,
            // decides between stopping and starting.
            if (v.getId() == R.id.start_button || v.getId() == R.id.stop_button) {
                if (playing) {
                    releasePlayer();
                } else {
                    if (audioPlayInterface != null) {
                        // The interface is assumed to be implemented by MessageDetailsActivity;
                        // any other implementation throws ClassCastException here.
                        MessageDetailsActivity activity = (MessageDetailsActivity) audioPlayInterface;
                        // Runs before this view becomes the activity's current player view and
                        // before holder.player is replaced.
                        activity.releaseAudio();
                        activity.audioPlayerView = AudioPlayerView.this;
                        if (activity.audioPlayer == null) {
                            // The holder is created once and then reused; only its path and player
                            // change on each start.
                            activity.audioPlayer = new MediaPlayerHolder();
                        }
                        activity.audioPlayer.path = getFileName();
                        MediaPlayerHolder holder = activity.audioPlayer;
                        MediaPlayer player = holder.player = new MediaPlayer();
                        try {
                            player.setDataSource(holder.path);
                            // Playback starts later in PlaybackStarter once preparation finishes,
                            // while the view switches to the playing state right away.
                            holder.player.setOnPreparedListener(new PlaybackStarter(holder));
                            holder.player.prepareAsync();
                        } catch (IOException e) {
                            Log.e("playing audio", "playing audio", e);
                            MediaPlayer failedPlayer = holder.player;
                            if (failedPlayer != null) {
                                failedPlayer.release();
                                holder.player = null;
                            }
                            // nothing plays, so the view stays stopped
                            return;
                        }
                    }
                    // Also reached when no AudioPlayInterface is set, in which case only the view
                    // state and the timer change.
                    startPlayback(0);
                    position = 0;
                    currentTime.setText(AppUtils.formatSeconds(duration));
                    // Keeps a single timer; stopPlayback cancels and nulls it, so the next start
                    // creates a new one, since a cancelled Timer cannot be scheduled again.
                    if (progressTimer == null) {
                        progressTimer = new Timer();
                        ProgressTimerTask progressTask = new ProgressTimerTask(AudioPlayerView.this);
                        // The first tick fires at once, then one every 1000 ms on the Timer's own
                        // thread.
                        progressTimer.schedule(progressTask, 0, 1000);
                    }
                }
            }
        }
    }

    /**
     * Shows the time left from the given offset; for example, duration 30 and position 12 show
     * formatSeconds(18).
     */
    public final void startPlayback(int position) {
        playing = true;
        startButton.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.VISIBLE);
        this.position = position;
        currentTime.setText(AppUtils.formatSeconds(duration - position));
    }

    /**
     * Resets only the UI and the timer; the MediaPlayer is left to releasePlayer.
     */
    public final void stopPlayback() {
        playing = false;
        currentTime.setText(AppUtils.formatSeconds(duration));
        startButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * The UI and timer are reset first, then the shared player is released and nulled so that the
     * next start builds a fresh one.
     */
    public final void releasePlayer() {
        stopPlayback();
        if (audioPlayInterface != null) {
            MediaPlayerHolder holder = ((MessageDetailsActivity) audioPlayInterface).audioPlayer;
            if (holder != null) {
                MediaPlayer player = holder.player;
                if (player != null) {
                    player.release();
                    holder.player = null;
                }
            }
        }
    }
}
