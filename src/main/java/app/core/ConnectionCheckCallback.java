/*
 * Passes one upload outcome to its ContactUsSubmitter: success writes 2 and failure writes 3 into
 * slot index through updateState, which then checks whether all slots are done.
 */
package app.core;

import s3upload.UploadJob;

public final class ConnectionCheckCallback implements UploadJob.UploadCallback {

    public final int index;
    public final ContactUsSubmitter owner;

    public ConnectionCheckCallback(ContactUsSubmitter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onSuccess(String url) {
        owner.updateState(index, true);
    }

    @Override
    public void onError() {
        owner.updateState(index, false);
    }
}
