/*
 * Stand-in for the Chartboost SDK. A started session plays rewarded videos from a small supply:
 * each completes at once with its reward, and once the supply is used up the delegate hears that
 * no ad was found. Nothing is fetched or shown.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class Chartboost {

	private static final String TAG = "Chartboost";
	private static final int REWARD = 10;
	private static final int VIDEOS_PER_SESSION = 3;

	private static boolean sStarted;
	private static int sVideosLeft;
	private static ChartboostDelegate sDelegate;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.d(TAG, "startWithAppId " + appId);
		sStarted = true;
		sVideosLeft = VIDEOS_PER_SESSION;
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		Log.d(TAG, "logging level " + level);
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		sDelegate = delegate;
	}

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public static void onBackPressed() {
		Log.d(TAG, "onBackPressed");
	}

	public static void showRewardedVideo(String location) {
		if (!sStarted || sDelegate == null) {
			Log.w(TAG, "showRewardedVideo before startWithAppId and setDelegate");
			return;
		}
		if (sVideosLeft > 0) {
			sVideosLeft--;
			sDelegate.didCompleteRewardedVideo(location, REWARD);
		} else {
			sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
		}
	}
}
