/*
 * Turns a press on the audio view into a recording gesture and reports it to one
 * RecordingListener. onAudioTouch keeps a small state machine on the recording flag. A down event
 * saves the message field's hint and enabled state, disables the field, hides the camera view and
 * starts the ticker. A leftward drag past a third of the row, a release or a cancel clears the
 * flag, calls finish to restore the saved state, and then tells the listener. The ticker runs on a
 * main-looper Handler and rewrites the hint each second until the flag is cleared.
 */
package com.brireza.CustomViews;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ganby.ganby.R;

import app.ads.AppUtils;

/**
 * The chat's input row: camera button, message field, mic and send. Holding the mic records a voice
 * message (RecordingListener.onRecordingStarted), releasing it sends (onRecordingCompleted), sliding
 * a third of the row away from it drops the recording (onRecordingCanceled). Without the microphone
 * permission the press falls through as a click, so the screen can ask for it.
 */
public class AudioRecordView extends LinearLayout {

    public interface RecordingListener {
        void onRecordingStarted();

        void onRecordingLocked();

        void onRecordingCompleted();

        void onRecordingCanceled();
    }

    public boolean recording = false;
    public RecordingListener recordingListener;
    public View sendView;
    public ExtendedEditText messageView;
    public View cameraView;
    public View audioView;
    public long recordingStart;
    public float touchStartX;
    public CharSequence savedHint;
    public boolean messageWasEnabled = true;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Shows the time recorded so far in the message field's hint, once a second. */
    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Once the flag is cleared the ticker returns without posting itself again, so the
            // loop stops even if removeCallbacks missed a pending run.
            if (!recording) {
                return;
            }
            // Integer division truncates the elapsed time, e.g. 2,900 ms gives 2 seconds.
            int seconds = (int) ((System.currentTimeMillis() - recordingStart) / 1000L);
            messageView.setHint("\u25CF " + AppUtils.formatSeconds(seconds));
            handler.postDelayed(this, 1000L);
        }
    };

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.audio_record_view, this);
        sendView = findViewById(R.id.imageViewSend);
        messageView = findViewById(R.id.editTextMessage);
        cameraView = findViewById(R.id.imageViewCamera);
        audioView = findViewById(R.id.imageViewAudio);
        audioView.setOnTouchListener(this::onAudioTouch);
    }

    public View getSendView() {
        return sendView;
    }

    public ExtendedEditText getMessageView() {
        return messageView;
    }

    public View getCameraView() {
        return cameraView;
    }

    public View getAudioView() {
        return audioView;
    }

    public void setRecordingListener(RecordingListener listener) {
        this.recordingListener = listener;
    }

    private boolean onAudioTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false passes the event to the view's own touch handling, so any click
                // listener on the audio view fires instead of a recording starting.
                if (recordingListener == null || ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                recording = true;
                // Raw (screen) x is used, so the drag distance measured in the MOVE case does not
                // depend on where the audio view sits.
                touchStartX = event.getRawX();
                recordingStart = System.currentTimeMillis();
                // The hint and enabled state are saved here so finish can put them back however
                // the recording ends.
                savedHint = messageView.getHint();
                messageWasEnabled = messageView.isEnabled();
                messageView.setEnabled(false);
                cameraView.setVisibility(INVISIBLE);
                // post runs the ticker on the next loop pass, so the hint shows 0 seconds right
                // away.
                handler.post(ticker);
                recordingListener.onRecordingStarted();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: a row 900 px wide gives a 300 px threshold, and a touch that started at
                // x 800 and is now at 450 has moved 350 px, so the recording is dropped.
                if (recording && touchStartX - event.getRawX() > getWidth() / 3f) {
                    // The flag is cleared before finish, so later MOVE and UP events of the same
                    // gesture do nothing more.
                    recording = false;
                    finish(0);
                    // The listener cannot be null here, because the flag only became true after
                    // the null check in the DOWN case.
                    recordingListener.onRecordingCanceled();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    recording = false;
                    finish(2);
                    // A release sends the recording; a CANCEL, where the system takes the gesture
                    // away, drops it.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        recordingListener.onRecordingCompleted();
                    } else {
                        recordingListener.onRecordingCanceled();
                    }
                }
                return true;
            default:
                // Other actions are consumed only while a recording is running.
                return recording;
        }
    }

    /**
     * Puts the row back as it was before recording (0 canceled, 1 stopped from outside, 2 sent).
     */
    public void finish(int reason) {
        handler.removeCallbacks(ticker);
        messageView.setEnabled(messageWasEnabled);
        // When finish runs without a recording, savedHint is null and the current hint is kept.
        // The enabled state falls back to its default of true.
        if (savedHint != null) {
            messageView.setHint(savedHint);
            savedHint = null;
        }
        cameraView.setVisibility(VISIBLE);
    }
}
