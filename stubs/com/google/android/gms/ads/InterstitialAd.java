/*
 * Stand-in for AdMob's interstitial ad. Loading tells onAdLoaded on the main thread, or
 * onAdFailedToLoad with a network error when the device has no connected network; show opens a
 * plain full-screen dialog, and closing it (a tap or Back) tells onAdClosed. Nothing is fetched.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InterstitialAd {

	private final Context mContext;
	private String mAdUnitId;
	private AdListener mAdListener;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		final NetworkInfo network = ((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mAdListener == null) {
					return;
				}
				if (network != null && network.isConnected()) {
					mAdListener.onAdLoaded();
				} else {
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	public void show() {
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View ad = new View(mContext);
		ad.setContentDescription(mAdUnitId);
		ad.setBackgroundColor(Color.rgb(0x99, 0x33, 0x66));
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (mAdListener != null) {
					mAdListener.onAdClosed();
				}
			}
		});
		dialog.show();
	}
}
