/*
 * Stand-in for the AMoAd SDK's video ads. Each call answers on the main thread: a video is
 * downloaded by prepareAdDelegate and used up by playing it, and a played video ends in a local
 * reward. Nothing is fetched or shown.
 */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amoad.amoadsdk.video.APVideoLPEventListener;
import com.amoad.amoadsdk.video.APVideoListener;
import com.amoad.amoadsdk.video.APVideoLoadTriggerListener;
import com.amoad.amoadsdk.video.APVideoOnTriggerClickListener;
import com.amoad.amoadsdk.video.APVideoPrepareAdListener;
import com.amoad.amoadsdk.video.APVideoReward;
import com.amoad.amoadsdk.video.APVideoTrigger;

import java.security.SecureRandom;

public class AMoAdSdk {

	private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	private static boolean sVideoDownloaded;

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void initVideoAd(Context context, String mediaAppId, final APVideoListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onSuccess();
			}
		});
	}

	public static void prepareAdDelegate(final APVideoPrepareAdListener listener) {
		post(new Runnable() {
			public void run() {
				sVideoDownloaded = true;
				listener.onSuccess();
			}
		});
	}

	public static boolean isVideoDownloaded() {
		return sVideoDownloaded;
	}

	public static void loadTrigger(String inductionId, final APVideoLoadTriggerListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onLoadTrigger(new APVideoTrigger());
			}
		});
	}

	/** No landing page is shown, so the listener never hears. */
	public static void addLPEventListener(APVideoLPEventListener listener) {
	}

	public static String createRegisteredUserId(int length) {
		StringBuilder id = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
		}
		return id.toString();
	}

	public static void onTriggerClick(Activity activity, APVideoTrigger trigger, String userId,
			String secretKey, final APVideoOnTriggerClickListener listener) {
		post(new Runnable() {
			public void run() {
				if (!sVideoDownloaded) {
					listener.onFailedToViewdAd("no video downloaded");
					return;
				}
				sVideoDownloaded = false;
				listener.onCompletedRewardJudge(new APVideoReward("local", "1"));
			}
		});
	}
}
