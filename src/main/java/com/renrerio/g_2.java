package com.renrerio;

import android.os.Handler;
import android.os.Looper;

import app.handlers.CameraViewCallback;

import com.camerakit.CameraKitView;
import com.camerakit.CameraPreview;

public final class g_2 implements CameraPreview.PhotoCallback
{
	public final CameraKitView b;
	/**
	 * f_2 reads this field and casts it back to CameraViewCallback.
	 */
	public final CameraKitView.ImageCallback a;


	public g_2(final CameraKitView view, final CameraViewCallback callback)
	{
		b = view;
		a = callback;
	}

	/**
	 * The preview's JPEG goes to the image callback on the main thread.
	 */
	@Override
	public final void onCapture(final byte[] jpeg)
	{
		new Handler(Looper.getMainLooper()).post(new f_2(this, jpeg));
	}
}
