/*
 * Stand-in for the Adfurikun mediator's logger.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.util.Log;

public class LogUtil {

	public void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
