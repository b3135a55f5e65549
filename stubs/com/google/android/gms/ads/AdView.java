/*
 * Stand-in for AdMob's banner view. Loading an ad shows a plain solid placeholder; nothing is
 * fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
		setContentDescription(mAdUnitId);
		setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
	}

	public void destroy() {
		setBackground(null);
	}
}
