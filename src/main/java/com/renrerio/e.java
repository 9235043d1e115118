package com.renrerio;

public final class e implements h_2.c_2
{
	/**
	 * Final, and set only from the constructor argument.
	 */
	public final CameraKitView a;


	public e(final CameraKitView view)
	{
		a = view;
	}
}
