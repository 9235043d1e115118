/*
 * Scrolls the photo list of PhotosEditActivity to its last item when posted to run.
 */
package com.brireza.activities;

public final class PhotosScrollTask implements Runnable {
    public final PhotosEditActivity activity;

    public PhotosScrollTask(PhotosEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PhotosEditActivity activity = this.activity;
        // The last position is count minus one, so with 5 photos the selection is 4.
        activity.photoList.setSelection(activity.adapter.getCount() - 1);
    }
}
