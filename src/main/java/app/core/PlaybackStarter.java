/*
 * Starts the player kept in a MediaPlayerHolder once preparation completes, reading holder.player
 * at callback time rather than the mp argument.
 */
package app.core;

import android.media.MediaPlayer;

public final class PlaybackStarter implements MediaPlayer.OnPreparedListener {

    public final MediaPlayerHolder holder;

    public PlaybackStarter(MediaPlayerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        holder.player.start();
    }
}
