/*
 * Plays a raw resource as a ringtone through a single MediaPlayer held in a field. Each call
 * releases the previous player first. A new sound then starts only while the app is in the
 * foreground and the ringer is in normal mode.
 */
package app.ads;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.brireza.helper.MyApplication;

import java.io.IOException;

public final class RingtonePlayer {
    public MyApplication application;
    public MediaPlayer player;

    public RingtonePlayer(Context context) {
        this.application = (MyApplication)context.getApplicationContext();
    }

    public final void playRingtone(int resId, boolean loop) {
        AudioManager audioManager = (AudioManager)this.application.getSystemService("audio");
        // Releasing first keeps at most one player alive. It also happens when the new sound is
        // skipped, so a call made in the background still stops the current sound.
        if (this.player != null) {
            this.player.stop();
            this.player.reset();
            this.player.release();
            this.player = null;
        }
        if (!this.application.appObserver.foreground) {
            return;
        }
        // only play in normal ringer mode
        if (audioManager.getRingerMode() != 2) {
            return;
        }
        this.player = new MediaPlayer();
        // Stream 2 is the ring stream, so the ring volume applies.
        this.player.setAudioStreamType(2);
        // The URI names the resource by its numeric id inside this package.
        Uri uri = Uri.parse("android.resource://" + this.application.getPackageName() + "/" + resId);
        try {
            this.player.setDataSource(this.application, uri);
            // prepare is synchronous, so the file is ready before start.
            this.player.prepare();
        }
        catch (IOException exception) {
            Log.e("d", "Could not setup media player for ringtone");
            // On failure nothing plays; the player is released and the field left null, so the
            // next call skips the release step.
            this.player.release();
            this.player = null;
            return;
        }
        // Without loop the sound plays once and the player stays held until the next call.
        if (loop) {
            this.player.setLooping(true);
        }
        this.player.start();
    }

}
