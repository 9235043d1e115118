/*
 * Upload callback for a recording: success marks it ready and stores the returned URL as the
 * message text before the recording's owner retries. Failure retries without ready, so retry marks
 * the message failed.
 */
package app.chat;

import app.common.MessageItem;
import s3upload.UploadJob;

public final class RecordingLoadListener implements UploadJob.UploadCallback {
    public final Recording recording;
    public final MessageItem message;

    public RecordingLoadListener(Recording recording, MessageDetails message) {
        this.recording = recording;
        this.message = message;
    }

    @Override
    public final void onSuccess(String url) {
        recording.ready = true;
        message.setMessage(url);
        recording.owner.retry();
    }

    @Override
    public final void onError() {
        recording.owner.retry();
    }
}
