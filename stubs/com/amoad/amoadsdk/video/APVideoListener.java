/*
 * Stand-in for the AMoAd SDK's video initialisation listener.
 */
package com.amoad.amoadsdk.video;

public interface APVideoListener {

	void onSuccess();

	void onFailure(String errMsg);
}
