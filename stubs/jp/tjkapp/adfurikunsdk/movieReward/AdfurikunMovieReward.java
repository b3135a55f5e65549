/*
 * Stand-in for the Adfurikun movie reward mediator. It runs a single ad network, MovieReward_6003
 * (AMoAd): it initialises it with the network's settings for the app id, checks on the main
 * thread whether an ad is prepared to tell the state listener, and plays the ad when it is.
 * Nothing is fetched from Adfurikun's servers.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdfurikunMovieReward {

	public interface Inf_StateListener {
		void onPrepareSuccess();

		void onPrepareFailure();
	}

	public interface Inf_ActionListener {
		void onStartPlaying(MovieRewardData rewardData);

		void onFinishedPlaying(MovieRewardData rewardData);

		void onFailedPlaying(MovieRewardData rewardData);
	}

	private static final long CHECK_INTERVAL_MS = 500;
	private static final int MAX_CHECKS = 20;

	private final Inf_MovieReward_Adnetwork mAdnetwork = new MovieReward_6003();
	private final boolean mEnabled;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Inf_StateListener mStateListener;
	private int mChecks;

	private final Runnable mCheckPrepared = new Runnable() {
		public void run() {
			if (mEnabled && mAdnetwork.isPrepared()) {
				if (mStateListener != null) {
					mStateListener.onPrepareSuccess();
				}
			} else if (++mChecks < MAX_CHECKS) {
				mHandler.postDelayed(this, CHECK_INTERVAL_MS);
			} else if (mStateListener != null) {
				mStateListener.onPrepareFailure();
			}
		}
	};

	public AdfurikunMovieReward(String appId, Activity activity) {
		mEnabled = mAdnetwork.isEnable();
		if (mEnabled) {
			Bundle options = new Bundle();
			options.putString("media_app_id", appId);
			options.putString("induction_id", "YOUR_AMOAD_INDUCTION_ID");
			options.putString("secret_key", "YOUR_AMOAD_SECRET_KEY");
			mAdnetwork.init(activity, options, new LogUtil(), new MovieRewardAdInfoService());
		}
	}

	public void setStateListener(Inf_StateListener listener) {
		mStateListener = listener;
		checkPrepared();
	}

	public void reload() {
		if (mEnabled) {
			mAdnetwork.preload();
		}
		checkPrepared();
	}

	private void checkPrepared() {
		mHandler.removeCallbacks(mCheckPrepared);
		mChecks = 0;
		mHandler.post(mCheckPrepared);
	}

	public void play(Inf_ActionListener listener) {
		if (mEnabled && mAdnetwork.isPrepared()) {
			mAdnetwork.start(listener);
		} else {
			listener.onFailedPlaying(mAdnetwork.getMovieRewardData());
		}
	}

	public void onDestroy() {
		mHandler.removeCallbacks(mCheckPrepared);
		mAdnetwork.dispose();
	}
}
