/*
 * Stand-in for the AMoAd SDK's landing page listener.
 */
package com.amoad.amoadsdk.video;

public interface APVideoLPEventListener {

	void onClose();

	void onFailure(String errMsg);
}
