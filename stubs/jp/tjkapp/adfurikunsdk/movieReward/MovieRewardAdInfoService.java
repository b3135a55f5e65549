/*
 * Stand-in for the Adfurikun mediator's report service: it logs the impressions and clicks that
 * it would report to Adfurikun's servers, and records them in REPORTED.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MovieRewardAdInfoService {

	private static final String TAG = "MovieRewardAdInfoService";

	/** What it would have reported, oldest first: "impression" or "click". */
	public static final List<String> REPORTED = new ArrayList<String>();

	public void callRecImpression() {
		record("impression");
	}

	public void callRecClick() {
		record("click");
	}

	private static void record(String event) {
		Log.d(TAG, "rec " + event);
		REPORTED.add(event);
	}
}
