/*
 * Stand-in for AdMob's ad listener: the callbacks that AdfurikunSDK overrides, doing nothing by
 * default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
