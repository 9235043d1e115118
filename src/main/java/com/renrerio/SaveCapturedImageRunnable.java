package com.renrerio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.handlers.CameraViewCallback;

import com.camerakit.CameraKitView;

import app.util.Logger;

import app.ads.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public final class SaveCapturedImageRunnable implements Runnable
{
	public final CapturePhotoCallback photoCallback;
	public final byte[] jpeg;


	public SaveCapturedImageRunnable(final CapturePhotoCallback owner, final byte[] jpeg)
	{
		photoCallback = owner;
		this.jpeg = jpeg;
	}


	@Override
	public final void run()
	{
		final CapturePhotoCallback owner = this.photoCallback;
		final CameraKitView.ImageCallback callback = owner.callback;
		final byte[] jpegData = this.jpeg;
		// The callback must be a CameraViewCallback, or this cast throws ClassCastException.
		final CameraViewCallback cameraCallback = (CameraViewCallback)callback;

		// Decodes the whole array, from offset 0 through its length.
		final Bitmap bitmap = AppUtils.scaleBitmap(BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length), 960);
		String fileName = null;
		FileOutputStream stream = null;
		try
		{
			// MODE_PRIVATE replaces an existing bitmap.png.
			stream = cameraCallback.activity.openFileOutput("bitmap.png", Context.MODE_PRIVATE);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
			// Set only after the stream closes without error. If any step throws, the result
			// carries no file name.
			fileName = "bitmap.png";
		}
		catch (final Exception ex)
		{
			Logger.logError("write image file", ex);
		}
		finally
		{
			// a failed write closes the stream and frees the bitmap too
			if (bitmap != null) bitmap.recycle();
			try
			{
				if (stream != null) stream.close();
			}
			catch (final IOException ignored)
			{
			}
		}

		// hand the saved file name back to the caller
		final Intent intent = new Intent();
		if (fileName != null)
		{
			intent.putExtra("captured_image_name", fileName);
		}
		// RESULT_OK is sent even when writing failed. The caller has to check for the extra.
		cameraCallback.activity.setResult(Activity.RESULT_OK, intent);
		cameraCallback.activity.finish();
	}
}
