/*
 * Stand-in for a Google Analytics tracker: each hit that it would send, with its tracking id and
 * screen name, is logged and kept in SENT_HITS.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private static final String TAG = "Tracker";

	/** Every hit that a tracker would have sent, oldest first. */
	public static final List<Map<String, String>> SENT_HITS = new ArrayList<Map<String, String>>();

	private final String mTrackingId;
	private String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", mTrackingId);
		hit.put("&cd", mScreenName);
		Log.i(TAG, "hit " + hit);
		SENT_HITS.add(hit);
	}
}
