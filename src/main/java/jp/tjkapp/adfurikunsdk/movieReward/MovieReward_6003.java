/*
 * Adapts the AMoAd video SDK to the movie-reward ad-network interface. init starts the SDK once,
 * and its success callback calls preload, which asks the SDK to prepare a video; isPrepared then
 * loads a trigger once the video has downloaded, and start plays it through that trigger and
 * reports start, finish or failure to the caller's listener. Three flags hold the state:
 * mInitialized allows one SDK init, mPreloaded blocks repeat prepare requests, and mPrepared is
 * true only while a loaded trigger is held. Playback completion or failure clears the last two so
 * the next cycle prepares again. Each SDK listener is built lazily once and reused.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.video.APVideoLPEventListener;
import com.amoad.amoadsdk.video.APVideoListener;
import com.amoad.amoadsdk.video.APVideoLoadTriggerListener;
import com.amoad.amoadsdk.video.APVideoOnTriggerClickListener;
import com.amoad.amoadsdk.video.APVideoPrepareAdListener;
import com.amoad.amoadsdk.video.APVideoReward;
import com.amoad.amoadsdk.video.APVideoTrigger;

// 「アプリのプロモーション再生」設定
class MovieReward_6003 implements Inf_MovieReward_Adnetwork {
	
	private static String TAG_NAME = MovieReward_6003.class.getSimpleName();
	/**
	 * One static instance, returned by getMovieRewardData and passed to every listener callback.
	 */
	private static final MovieRewardData mRewardData = new MovieRewardData("6003", "AppliPromotionPlay");
	
	private Activity mActivity;
	private LogUtil mLog;
	private MovieRewardAdInfoService mMediator;
	private AdfurikunMovieReward.Inf_ActionListener mMovieRewardActionListener;
	
	private String mMediaAppId;
	private String mInductionId;
	private String mSecretKey;
	
	private APVideoListener mVideoListener;
	private APVideoPrepareAdListener mVideoPrepareListener;
	private APVideoLoadTriggerListener mVideoTriggerListener;
	private APVideoTrigger mVideoTrigger;
	private APVideoLPEventListener mVideoLPEventListener;
	private APVideoOnTriggerClickListener mVideoOnTriggerClickListener;

	/**
	 * Not reset by init, so later init calls skip SDK initialisation.
	 */
	private boolean mInitialized;
	private boolean mPreloaded;
	private boolean mPrepared;
	
	/**
	 * Success moves straight on to preload, so preparation starts as soon as the SDK is ready;
	 * failure only logs.
	 */
	private APVideoListener getVideoListener() {
		
		if (mVideoListener == null) {
			mVideoListener = new APVideoListener() {

				public void onSuccess() {
					mLog.debug(TAG_NAME, "初期化成功");
					preload();
				}
				
				public void onFailure(String errMsg) {
					mLog.debug(TAG_NAME, "初期化失敗");
				}
			};
		}
		
		return mVideoListener;
	}
	
	private APVideoPrepareAdListener getVideoPrepareListener() {
		
		if (mVideoPrepareListener == null) {
			mVideoPrepareListener = new APVideoPrepareAdListener() {
			
				public void onSuccess() {
					mLog.debug(TAG_NAME, "動画の事前読み込み成功");
				}
				
				public void onFailure(String errMsg) {
					mLog.debug(TAG_NAME, "動画の事前読み込み失敗");
					// Clearing mPreloaded lets the next preload call send a new prepare request.
					mPreloaded = false;
					mPrepared = false;
				}
			};
		}
		
		return mVideoPrepareListener;
	}
	
	private APVideoLoadTriggerListener getVideoTriggerListener() {
		
		if (mVideoTriggerListener == null) {
			mVideoTriggerListener = new APVideoLoadTriggerListener() {

				public void onLoadTrigger(APVideoTrigger trigger) {
					mLog.debug(TAG_NAME, "トリガーの読み込み成功");
					// Kept for start, which passes this trigger to onTriggerClick.
					mVideoTrigger = trigger;
					mPrepared = true;
				}

				public void onFailedToLoadTrigger(String inductionId, String errMsg) {
					mLog.debug(TAG_NAME, "トリガーの読み込み失敗, inductionId: " + inductionId + ", errMsg: " + errMsg);
					mPrepared = false;
				}
			};
		}
		
		return mVideoTriggerListener;
	}
	
	private APVideoLPEventListener getVideoLPEventListener() {
		
		if (mVideoLPEventListener == null) {
			mVideoLPEventListener = new APVideoLPEventListener() {
			
				public void onClose() {
					mLog.debug(TAG_NAME, "動画広告完了後のランディングページを閉じました");
				}
			
				public void onFailure(String errMsg) {
					mLog.debug(TAG_NAME, "動画広告完了後のランディングページで不明なエラーが発生しました。 errMsg: " + errMsg);
				}
			};
		}
		
		return mVideoLPEventListener;
	}
	
	private APVideoOnTriggerClickListener getVideoOnTriggerClickListener() {
		
		if (mVideoOnTriggerClickListener == null) {
			mVideoOnTriggerClickListener = new APVideoOnTriggerClickListener() {
				
				// Only a "local" reward type with a non-empty rewardAmount counts as success;
				// "local" with an empty amount, or any other type, reports onFailedPlaying to the
				// listener.
				public void onCompletedRewardJudge(APVideoReward reward) {
					mLog.debug(TAG_NAME, "動画の再生が完了しました。");
					
					boolean successReward = false;
					if (reward.appRewardType.equals("local")) {
						
						if (!TextUtils.isEmpty(reward.rewardAmount)) {
							successReward = true;
						} else {
							mLog.debug(TAG_NAME, "リワード付与判定（ローカル）の結果、不正があったようです！");
						}
					} else {
						mLog.debug(TAG_NAME, "リワードの付与をサーバ側で行う設定になっています。");
					}
					
					if (mMovieRewardActionListener != null) {
						if (successReward) {
							if (mMediator != null) {
								mMediator.callRecClick();
							}
							mMovieRewardActionListener.onFinishedPlaying(mRewardData);
						} else {
							mMovieRewardActionListener.onFailedPlaying(mRewardData);
						}
					}
					
					// Reset after every playback so a fresh video and trigger are loaded before
					// the next start.
					mPreloaded = false;
					mPrepared = false;
				}
				
				public void onFailedToViewdAd(String errMsg) {
					mLog.debug(TAG_NAME, "動画の再生時にエラーが発生しました。 errMsg: " + errMsg);
					
					if (mMovieRewardActionListener != null) {
						mMovieRewardActionListener.onFailedPlaying(mRewardData);
					}
					
					mPreloaded = false;
					mPrepared = false;
				}
			};
		}
		
		return mVideoOnTriggerClickListener;
	}

	@Override
	public void preload() {
		
		// Repeat calls send no new request until a prepare failure or a playback clears the flag.
		if (!mPreloaded) {
			mLog.debug(TAG_NAME, "事前読み込みを開始しました。");
			mPreloaded = true;
			AMoAdSdk.prepareAdDelegate(getVideoPrepareListener());
		}
	}

	@Override
	public boolean isPrepared() {
		
		mLog.debug(TAG_NAME, "try isPrepared: " + mPrepared);
		
		// Calling this may request a trigger load; the answer arrives later in the trigger
		// listener, so this call still returns false and a later one returns true. Each call made
		// before that callback requests again.
		if (!mPrepared
				&& AMoAdSdk.isVideoDownloaded()) {
			AMoAdSdk.loadTrigger(mInductionId, getVideoTriggerListener());
		}
		
		return mPrepared;
	}

	@Override
	public void start(AdfurikunMovieReward.Inf_ActionListener listener) {
		
		mLog.debug(TAG_NAME, "start");
		
		// When not prepared, start returns without notifying the listener.
		if (isPrepared()) {
			AMoAdSdk.addLPEventListener(getVideoLPEventListener());
			String userId = AMoAdSdk.createRegisteredUserId(20);
			// Stored before onTriggerClick so the completion callbacks can reach it.
			mMovieRewardActionListener = listener;
			if (mMovieRewardActionListener != null) {
				mMovieRewardActionListener.onStartPlaying(mRewardData);
			}
			AMoAdSdk.onTriggerClick(mActivity, mVideoTrigger, userId, mSecretKey, getVideoOnTriggerClickListener());
			mMediator.callRecImpression();
		}
	}

	@Override
	public void onResume(Activity activity) {}
	
	@Override
	public void onPause() {}
	
	/**
	 * Each call takes the new activity, logger, mediator and keys and clears the load flags; a
	 * missing key leaves its field null.
	 */
	@Override
	public void init(Activity activity, Bundle options, LogUtil logger, MovieRewardAdInfoService mediator) {
		
		mActivity = activity;
		mLog = logger;
		mMediator = mediator;
		mPreloaded = false;
		mPrepared = false;
		
		mMediaAppId = options.getString("media_app_id");
		mInductionId = options.getString("induction_id");
		mSecretKey = options.getString("secret_key");
		
		if (!mInitialized){
			AMoAdSdk.initVideoAd(mActivity.getApplicationContext(), mMediaAppId, getVideoListener());
			mInitialized = true;
			mLog.debug(TAG_NAME, "MovieReward_AppliPromotionPlay init");
		}
	}

	@Override
	public void dispose() {
		// After dispose the completion callback skips callRecClick, since it checks mMediator for
		// null.
		mActivity = null;
		mMediator = null;
	}

	@Override
	public boolean isEnable() {
		boolean enable = false;
		
		try {
			// Tests whether the SDK class is on the classpath; when it is absent,
			// ClassNotFoundException makes this return false.
			Class<?> libClass = Class.forName("com.amoad.amoadsdk.AMoAdSdk");
			if (libClass != null) {
				enable = true;
			}
		} catch (ClassNotFoundException e) {
			enable = false;
		}
		
		return enable;
	}

	@Override
	public boolean isSaveInstance() {
		return true;
	}

	@Override
	public MovieRewardData getMovieRewardData() {
		return mRewardData;
	}
}
