/*
 * CameraPreview listener that keeps the CameraKitView it was built with, which the camera
 * runnables read through it.
 */
package com.renrerio;

import com.camerakit.CameraKitView;
import com.camerakit.CameraPreview;

public final class CameraPreviewListener implements CameraPreview.Listener
{
	public final CameraKitView a;


	public CameraPreviewListener(final CameraKitView view)
	{
		a = view;
	}
}
