package app.core;

import android.media.MediaRecorder;

import app.util.Logger;

public final class AudioRecorder {

    public long startTime;
    public MediaRecorder recorder = null;
    public boolean recording = false;
    public static String filePath;

    public void stop()
    {
        // Does nothing unless a recorder exists and is recording.
        if (recorder != null && recording) {
            try {
                // Cleared first, so if stop() throws, later calls skip this block; the recorder is
                // released all the same.
                recording = false;
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                Logger.logException("logAudioException", e);
                Logger.logValue(e.getClass().getName(), "stop_exception_type");
                recorder.release();
                recorder = null;
            }
        }
    }
}
