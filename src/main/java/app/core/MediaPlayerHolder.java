/*
 * Holds a MediaPlayer and its path; PlaybackStarter starts the held player.
 */
package app.core;

import android.media.MediaPlayer;

public final class MediaPlayerHolder {

    public MediaPlayer player;
    public String path;

    public MediaPlayerHolder() { }
}
