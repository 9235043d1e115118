/*
 * Runnable tied to one CameraPreviewListener; run dereferences that listener's CameraKitView
 * field.
 */
package com.renrerio;

public final class CameraClosedRunnable implements Runnable
{
	public final CameraPreviewListener a;


	public CameraClosedRunnable(final CameraPreviewListener owner)
	{
		a = owner;
	}

	@Override
	public final void run()
	{
		// always fails with a NullPointerException
		a.a.getClass();
		throw null;
	}
}
