/*
 * Stand-in for the AMoAd SDK's video download listener.
 */
package com.amoad.amoadsdk.video;

public interface APVideoPrepareAdListener {

	void onSuccess();

	void onFailure(String errMsg);
}
