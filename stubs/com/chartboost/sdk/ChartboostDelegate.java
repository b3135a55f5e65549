/*
 * Stand-in for the Chartboost SDK's delegate: the callbacks that CCChartboostTool overrides,
 * doing nothing by default.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

	public void didCompleteRewardedVideo(String location, int reward) {
	}

	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
	}
}
