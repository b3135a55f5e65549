/*
 * Stand-in for the AMoAd SDK's playback listener: the reward judge, or why the video didn't play.
 */
package com.amoad.amoadsdk.video;

public interface APVideoOnTriggerClickListener {

	void onCompletedRewardJudge(APVideoReward reward);

	void onFailedToViewdAd(String errMsg);
}
