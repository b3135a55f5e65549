/*
 * Stand-in for the AMoAd SDK's trigger load listener.
 */
package com.amoad.amoadsdk.video;

public interface APVideoLoadTriggerListener {

	void onLoadTrigger(APVideoTrigger trigger);

	void onFailedToLoadTrigger(String inductionId, String errMsg);
}
