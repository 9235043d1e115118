/*
 * Upload callback for one attachment: each outcome clears the attachment's downloading flag and
 * then has the owning message re-check its attachments through updateSelection.
 */
package app.chat;

import s3upload.UploadJob;

public final class ImageLoadListenerA implements UploadJob.UploadCallback {

    public final Attachment attachment;

    public ImageLoadListenerA(Attachment att) {
        attachment = att;
    }

    @Override
    public final void onSuccess(String url) {
        attachment.downloading = false;
        attachment.downloaded = true;
        attachment.owner.updateSelection();
    }

    @Override
    public final void onError() {
        // Leaving downloaded false makes updateSelection count this attachment as not loaded.
        attachment.downloading = false;
        attachment.owner.updateSelection();
    }
}
