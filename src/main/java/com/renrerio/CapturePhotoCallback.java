package com.renrerio;

import android.os.Handler;
import android.os.Looper;

import app.handlers.CameraViewCallback;

import com.camerakit.CameraKitView;
import com.camerakit.CameraPreview;

public final class CapturePhotoCallback implements CameraPreview.PhotoCallback
{
	public final CameraKitView view;
	/**
	 * SaveCapturedImageRunnable reads this field and casts it back to CameraViewCallback.
	 */
	public final CameraKitView.ImageCallback callback;


	public CapturePhotoCallback(final CameraKitView view, final CameraViewCallback callback)
	{
		this.view = view;
		this.callback = callback;
	}

	/**
	 * The preview's JPEG goes to the image callback on the main thread.
	 */
	@Override
	public final void onCapture(final byte[] jpeg)
	{
		new Handler(Looper.getMainLooper()).post(new SaveCapturedImageRunnable(this, jpeg));
	}
}
