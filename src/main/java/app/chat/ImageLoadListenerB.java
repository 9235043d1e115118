/*
 * Callback that MessageDetails.loadThumbnails attaches to each attachment load: each outcome
 * clears downloading and then asks the owning message to re-check its attachments.
 */
package app.chat;

import s3upload.UploadJob;

public final class ImageLoadListenerB implements UploadJob.UploadCallback {
    public final Attachment attachment;

    public ImageLoadListenerB(Attachment att) {
        attachment = att;
    }

    @Override
    public final void onSuccess(String url) {
        attachment.downloading = false;
        // Set before updateSelection so that the owner counts this attachment as done.
        attachment.downloaded = true;
        attachment.owner.updateSelection();
    }

    @Override
    public final void onError() {
        attachment.downloading = false;
        attachment.owner.updateSelection();
    }
}
