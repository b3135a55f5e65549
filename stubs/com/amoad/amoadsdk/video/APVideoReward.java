/*
 * Stand-in for the AMoAd SDK's reward judge result: where the reward is granted ("local" in the
 * app, else on the server) and its amount.
 */
package com.amoad.amoadsdk.video;

public class APVideoReward {

	public final String appRewardType;
	public final String rewardAmount;

	public APVideoReward(String appRewardType, String rewardAmount) {
		this.appRewardType = appRewardType;
		this.rewardAmount = rewardAmount;
	}
}
