/*
 * Stand-in for Google Play services' ConnectionResult: why a connection failed, and the pending
 * intent that resolves it, as far as GameHelper's failure path uses them.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {

	private final int mStatusCode;
	private final PendingIntent mPendingIntent;

	public ConnectionResult(int statusCode, PendingIntent pendingIntent) {
		mStatusCode = statusCode;
		mPendingIntent = pendingIntent;
	}

	public int getErrorCode() {
		return mStatusCode;
	}

	public boolean hasResolution() {
		return mPendingIntent != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startIntentSenderForResult(mPendingIntent.getIntentSender(), requestCode, null,
					0, 0, 0);
		}
	}
}
