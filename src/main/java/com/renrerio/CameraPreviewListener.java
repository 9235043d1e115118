package com.renrerio;

import com.camerakit.CameraKitView;

public final class CameraPreviewListener implements com.camerakit.CameraPreview.Listener
{
	/**
	 * Final, and set only from the constructor argument.
	 */
	public final CameraKitView a;


	public CameraPreviewListener(final CameraKitView view)
	{
		a = view;
	}
}
