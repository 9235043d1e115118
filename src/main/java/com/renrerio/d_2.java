package com.renrerio;

public final class d_2 implements Runnable
{
	/**
	 * Set once in the constructor; run reads its a field before throwing.
	 */
	public final e a;


	public d_2(final e owner)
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
