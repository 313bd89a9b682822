// Stand-in for the licence library's policy (stubs/, not the real library). It holds what it is
// given; the stand-in checker refuses whatever the policy says.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy
{
	/**
	 * Ignores both arguments, unlike the library's policy, which uses them.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
	}
}
