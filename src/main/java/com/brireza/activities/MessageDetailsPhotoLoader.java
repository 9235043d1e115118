/*
 * Runs off the UI thread to prepare one picked photo for the chat screen. It decodes and scales
 * the image, then rotates it by its EXIF orientation, and stores the result in the shared task. It
 * then posts back to the activity on the UI thread to hide the progress and send the bitmap.
 */
package com.brireza.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import app.ads.AppUtils;
import app.common.ExifUtils;
import app.core.BitmapTask;
import app.util.Logger;

/**
 * Background half of a camera photo: decodes the picture at the task's uri, scales it to 960 and
 * turns it upright, then sends it from the chat screen on the UI thread.
 */
public final class MessageDetailsPhotoLoader implements Runnable {
    public final BitmapTask task;

    public MessageDetailsPhotoLoader(BitmapTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Context context = task.contextRef.get();
        Activity activity = task.activityRef.get();
        // The task holds references that can come back null. Work stops if the context is gone or
        // the activity is not the chat screen.
        if (context == null || !(activity instanceof MessageDetailsActivity)) {
            return;
        }
        try {
            Bitmap bitmap = AppUtils.decodeBitmap(context, task.uri);
            bitmap = AppUtils.scaleBitmap(bitmap, 960);
            // A failure while reading EXIF only skips the rotation, and the scaled bitmap is still
            // sent.
            try {
                int orientation = AppUtils.readExif(context, task.uri).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                bitmap = ExifUtils.rotate(bitmap, ExifUtils.rotationFor(orientation));
            } catch (Exception e) {
                Logger.logError(e);
            }
            task.bitmap = bitmap;
        } catch (Exception e) {
            Logger.logError(e);
        }
        MessageDetailsActivity chat = (MessageDetailsActivity) activity;
        // hideProgress runs even when decoding failed, so the spinner never stays up. A photo is
        // sent only if a bitmap was stored.
        chat.runOnUiThread(() -> {
            chat.hideProgress();
            if (task.bitmap != null) {
                chat.sendPhotos(new Bitmap[]{task.bitmap});
            }
        });
    }
}
