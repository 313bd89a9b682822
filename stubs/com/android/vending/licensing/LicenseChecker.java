// Stand-in for the licence library's checker (stubs/, not the real library): a licence server
// that always refuses. It never allows the application.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey)
	{
	}

	/**
	 * Answers on the main thread, as the real check answers later than the call.
	 */
	public void checkAccess(final LicenseCheckerCallback callback)
	{
		handler.post(new Runnable() {
			public void run() {
				// Always refuses, unlike the library's server check.
				callback.dontAllow();
			}
		});
	}

	public void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
