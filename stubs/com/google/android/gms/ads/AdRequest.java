/*
 * Stand-in for AdMob's ad request and its builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
