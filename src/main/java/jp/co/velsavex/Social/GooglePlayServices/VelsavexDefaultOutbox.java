package jp.co.velsavex.Social.GooglePlayServices;

import android.app.Activity;
import android.content.Context;

/**
 * The score outbox: the score waiting to be reported, written to the activity's
 * SharedPreferences so that it outlives the activity.
 */
public class VelsavexDefaultOutbox {

	private static final String KEY_SCORE = "outbox_score";
	private static final long NO_SCORE = -1;

	private long mScore = NO_SCORE;

	public boolean isEmpty() {
		return mScore == NO_SCORE;
	}

	public void saveLocal(Activity activity, long score) {
		mScore = score;
		saveLocal(activity);
	}

	public void saveLocal(Activity activity) {
		activity.getPreferences(Context.MODE_PRIVATE).edit().putLong(KEY_SCORE, mScore).commit();
	}

	public void loadLocal(Activity activity) {
		mScore = activity.getPreferences(Context.MODE_PRIVATE).getLong(KEY_SCORE, NO_SCORE);
	}
}
