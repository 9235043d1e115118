package com.renrerio;

import app.handlers.CameraViewCallback;

public final class g_2 implements h_2.d_2
{
	public final CameraKitView b;
	/**
	 * f_2 reads this field and casts it back to CameraViewCallback.
	 */
	public final CameraKitView.e a;


	public g_2(final CameraKitView view, final CameraViewCallback callback)
	{
		b = view;
		a = callback;
	}
}
