/*
 * Stand-in for the Adfurikun mediator's ad network adapter interface: what MovieReward_6003
 * implements.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.app.Activity;
import android.os.Bundle;

interface Inf_MovieReward_Adnetwork {

	void init(Activity activity, Bundle options, LogUtil logger, MovieRewardAdInfoService mediator);

	boolean isEnable();

	void preload();

	boolean isPrepared();

	void start(AdfurikunMovieReward.Inf_ActionListener listener);

	void onResume(Activity activity);

	void onPause();

	void dispose();

	boolean isSaveInstance();

	MovieRewardData getMovieRewardData();
}
